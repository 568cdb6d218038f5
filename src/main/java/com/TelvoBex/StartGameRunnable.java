/*
 * Sets the game running, shows the main layout and starts a new minimum-priority thread on the
 * game view; it must run on the UI thread.
 */
package com.TelvoBex;

final class StartGameRunnable
    implements Runnable
{
    final TelvoBexActivity activity;

    StartGameRunnable(TelvoBexActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.gameView.running = true;
        activity.setContentView(activity.rootLayout);

        activity.gameThread = new Thread(activity.gameView);
        activity.gameThread.setPriority(1);
        activity.gameThread.start();
    }
}
