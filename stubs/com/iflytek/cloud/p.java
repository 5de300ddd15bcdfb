package com.iflytek.cloud;

/**
 * Stand-in (not the real engine's class): one voice-print result, with the fields the screens read.
 */
public class p {
    /** the raw answer */
    public String a;
    /** 0 when the session succeeded */
    public int b;
    /** decision: "accepted" or "rejected" */
    public String c;
    /** the model's id */
    public String f;
    /** recordings done so far */
    public int g;
    /** recordings a registration needs */
    public int h;
    /** the text that was heard */
    public String i;
    /** the code of this attempt, 0 when it passed, 11607 when the text differs */
    public int j;
}
