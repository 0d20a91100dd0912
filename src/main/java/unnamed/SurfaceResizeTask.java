/*
 * Runs on the UI thread to resize the preview view, scaling width and height by the parent's width
 * over srcWidth and centring the result. E.g. parent 1080 wide and srcWidth 720 give scale 1.5, so
 * 640x480 becomes 960x720.
 */
package unnamed;

import android.view.Gravity;
import android.widget.FrameLayout;

class SurfaceResizeTask
    implements   Runnable
{
    final PreviewSurfaceView view;

    final int srcWidth;
    final int width;
    final int height;

    SurfaceResizeTask(PreviewSurfaceView view, int srcWidth, int width, int height)
    {
        this.view = view;
        this.srcWidth = srcWidth;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run()
    {
        try
        {
            float scale = (float) view.parent.getWidth() / srcWidth;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int)( width * scale), (int)(height * scale), Gravity.CENTER);

            view.setLayoutParams(layoutParams);
        }
        catch (Exception e)
        {
            ErrorLogger.logError("SurfaceViewEx", "resize2", e);
        }
    }
}
