/*
 * Holds a response body as a plain Object, so readers must cast it to its real type.
 */
package com.robot.voice.lib.model;

public class RespInfo {
    private Object resultBody;

    public Object getResultBody() {
        return resultBody;
    }

    public void setResultBody(Object resultBody) {
        this.resultBody = resultBody;
    }
}
