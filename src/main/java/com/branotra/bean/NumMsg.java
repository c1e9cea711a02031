/*
 * Mutable pair of ints, a message count and a type, both set by the only constructor and
 * changeable later through the setters.
 */
package com.branotra.bean;

public class NumMsg {
    private int msgNum;
    private int type;

    public NumMsg(int msgNum, int type){
        this.msgNum = msgNum;
        this.type = type;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public int getType() {
        return type;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setType(int type) {
        this.type = type;
    }
}
