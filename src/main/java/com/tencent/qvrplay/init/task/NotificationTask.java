/*
 * Starts the status-bar event controller and obtains the StatusBarManager singleton, one second
 * after the inline startup tasks finish.
 */
package com.tencent.qvrplay.init.task;

import com.tencent.qvrplay.init.AbstractInitTask;
import com.tencent.qvrplay.notification.StatusBarEventController;
import com.tencent.qvrplay.notification.StatusBarManager;

public class NotificationTask extends AbstractInitTask
{

    @Override
    public boolean execute() throws Exception
    {

        try 
        {
            
            StatusBarEventController.getInstance().start();
            StatusBarManager.getInstance();
            return true;
        }
        catch (Exception e)
        {
            // Rethrowing unchanged lets AbstractInitTask.run pass the exception to onTaskError.
            throw e;
        }
      
        
    }

    @Override
    public int getDelay()
    {
        return 1000;
    }

}
