/*
 * Calls reset on the LoginProxy singleton at startup, with no delay and default priority.
 */
package com.tencent.qvrplay.init.task;

import com.tencent.qvrplay.init.AbstractInitTask;
import com.tencent.qvrplay.login.LoginProxy;

public class LoginInitTask extends AbstractInitTask
{

    @Override
    public boolean execute() throws Exception
    {
        
        LoginProxy.getInstance().reset();
        return true;
    }

}
