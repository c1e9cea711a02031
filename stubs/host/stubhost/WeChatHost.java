// Stand-in for the WeChat app, a host program of the phone (only its part that the app meets).
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * {@link #install()} puts the package com.tencent.mm with WeChat's signing certificate on the
 * Robolectric phone, which is what the WeChat SDK checks (isWXAppInstalled, sendReq). A request
 * from the SDK is the activity start it makes towards WeChat; WeChat answers the way the real app
 * does: it starts the caller's {@code <package>.wxapi.WXEntryActivity} with the response bundle,
 * the MMessage checksum and WeChat's token key, which the SDK's handleIntent verifies.
 */
public final class WeChatHost {

    public static final String PACKAGE = "com.tencent.mm";

    private WeChatHost() {
    }

    /** Installs WeChat on the phone of the current test. */
    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(certificate())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Takes the next activity start of the app, which must be a request to WeChat. */
    public static Intent takeRequest() {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (request == null || request.getComponent() == null || !PACKAGE.equals(request.getComponent().getPackageName())) {
            throw new IllegalStateException("no request to WeChat: " + request);
        }
        return request;
    }

    /** The WeChat user approves the pending log-in (SendAuth); the app gets this code. */
    public static Activity approveLogin(String code) {
        Intent request = takeRequest();
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        // Approval is immediate, without the consent screen the WeChat app shows its user; any
        // other answer has to go through reply with a BaseResp of its own.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = req.state;
        resp.transaction = req.transaction;
        return reply(request, resp);
    }

    /** Answers a request with a response and starts the app's WXEntryActivity with it. */
    public static Activity reply(Intent request, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.content = request.getStringExtra("_mmessage_content");
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        try {
            Class<? extends Activity> entry = Class.forName(answer.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(entry, answer).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat's signing certificate, as the SDK holds it for its check. */
    private static String certificate() {
        try {
            Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
