// Small stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2), which no registry here serves.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks the user for runtime permissions, as an Observable of one Boolean: true when every one
 * asked for is granted. Already granted permissions (or none at all) answer true at once; otherwise
 * the system is asked, when something subscribes (on the main thread), through an invisible
 * fragment added to the activity.
 */
public class RxPermissions {
    private static final String FRAGMENT_TAG = "permission-asker";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    PublishSubject<Boolean> answer = PublishSubject.create();
                    // The whole array goes to the system, already granted permissions included;
                    // RxPermissions itself asks only for those not yet granted.
                    asker().ask(permissions, answer);
                    return answer;
                }
            }
            // An empty request also ends here and answers true; RxPermissions itself throws
            // IllegalArgumentException when no permission is given.
            return Observable.just(true);
        });
    }

    private Asker asker() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Asker asker = (Asker) fragments.findFragmentByTag(FRAGMENT_TAG);
        if (asker == null) {
            asker = new Asker();
            fragments.beginTransaction().add(asker, FRAGMENT_TAG).commitNow();
        }
        return asker;
    }

    /** The invisible fragment: sends each request to the system and hands its answer back once. */
    public static class Asker extends Fragment {
        private final SparseArray<PublishSubject<Boolean>> waiting = new SparseArray<>();
        private int lastCode;

        public Asker() {
            setRetainInstance(true);
        }

        void ask(String[] permissions, PublishSubject<Boolean> answer) {
            lastCode = (lastCode + 1) & 0xffff; // the support library takes request codes of 16 bits only
            waiting.put(lastCode, answer);
            requestPermissions(permissions, lastCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Boolean> answer = waiting.get(requestCode);
            if (answer == null) return;
            waiting.remove(requestCode);
            boolean all = grantResults.length > 0;
            for (int result : grantResults) all &= result == PackageManager.PERMISSION_GRANTED;
            answer.onNext(all);
            answer.onComplete();
        }
    }
}
