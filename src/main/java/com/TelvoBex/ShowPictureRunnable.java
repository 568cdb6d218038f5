/*
 * Clears the game view's running flag, marks the picture form as showing so that losing the
 * surface is not final, and swaps in the picture layout.
 */
package com.TelvoBex;

final class ShowPictureRunnable
        implements Runnable
{
    final TelvoBexActivity activity;

    ShowPictureRunnable(TelvoBexActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.gameView.running = false;

        activity.showingPicture = true;
        activity.setContentView(R.layout.show_pic_form);
        activity.pictureForm.setupViews();
    }
}
