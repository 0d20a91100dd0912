/*
 * Camera preview SurfaceView that registers itself for holder callbacks once attached to a window
 * and reports surface changes through the logger as ACTIVITY_CREATE_SURFACE objects. A change
 * passes the holder as an argument; destruction sends the same event with no argument, which
 * ServiceDataRenderer treats as having no surface. resize posts a SurfaceResizeTask to the
 * activity's UI thread, and that task reads parent, so resizing works only before onDetach.
 */
package unnamed;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Preview surface that forwards surface changes to the render thread.
 */
public class PreviewSurfaceView
    extends    SurfaceView
    implements CaptureSurface, SurfaceHolder.Callback
{
    FrameLayout parent;
    private Logger logger;
    private Activity activity;

    public PreviewSurfaceView(FrameLayout parent, Logger logger, Activity activity)
    {
        super(parent.getContext());
        this.parent = parent;
        this.activity = activity;
        this.logger = logger;
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onPrepare()
    {
    }

    /**
     * Layout parameters are changed through runOnUiThread so the change happens on the UI thread;
     * after onDetach activity is null, and the call ends in the catch and is only logged.
     */
    public void resize(final int srcWidth, final int width, final int height)
    {
        try
        {
            activity.runOnUiThread(new SurfaceResizeTask(this, 
                srcWidth, width, height));
        }
        catch (Exception e)
        {
            ErrorLogger.logError("SurfaceViewEx", "resize", e);
        }
    }

    @Override
    public void onDetach()
    {
        parent = null;
        activity = null;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        try
        {
            // Callbacks are registered here, so surface events are reported only once the view is
            // in a window.
            this.getHolder().addCallback(this);
        }
        catch (Exception e)
        {
            ErrorLogger.logError("SurfaceViewEx", "onAttachedToWindow", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        try
        {
            if (logger != null)
                logger.logObject("SurfaceViewEx", RenderEvent.ACTIVITY_CREATE_SURFACE, holder);
        }
        catch (Exception e)
        {
            ErrorLogger.logError("SurfaceViewEx", "surfaceChanged", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        try
        {
            if (logger != null)
                logger.logObject("SurfaceViewEx", RenderEvent.ACTIVITY_CREATE_SURFACE);
        }
        catch (Exception e)
        {
            ErrorLogger.logError("SurfaceViewEx", "surfaceChanged", e);
        }
    }

}
