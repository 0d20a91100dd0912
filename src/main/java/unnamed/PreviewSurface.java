/*
 * Places a GlCaptureView at child index 0 of an optional container, passing along the messenger
 * and logger. It rebuilds the view on request: recreateRender queues a RecreateTask on the
 * activity's UI thread, and each attempt is counted in recreateCount.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PreviewSurface implements CaptureSurface {
    ViewGroup container;
    FrameLayout.LayoutParams layoutParams;
    GlCaptureView glView = null;
    Logger logger;
    int recreateCount = 0;
    Logger dispatcher;

    private Activity activity;

    public PreviewSurface(Activity activity, ViewGroup container, Context context, FrameLayout.LayoutParams layoutParams, Logger logger, Logger dispatcher) throws InterruptedException {
        this.activity = activity;
        this.container = container;
        this.layoutParams = layoutParams;
        this.logger = logger;
        this.dispatcher = dispatcher;
        glView = new GlCaptureView(context, this, dispatcher, logger);
        if (container != null)
            container.addView(glView, 0, layoutParams);
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDetach() {
        try {
            // Removes every child of the container, not only this view.
            if (container != null)
                container.removeAllViews();
            if (glView != null) {
                glView.release();
                glView = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError("GLSurfaceViewEx", "destroy surface", e);
        }
    }

    public boolean recreateRender() {
        // Returns true even if posting the task fails, and the view then logs its error as
        // non-critical. Retries stop once two recreations have run.
        if (recreateCount < 2) {
            try {
                activity.runOnUiThread(new RecreateTask(this));
            } catch (Exception e) {
                ErrorLogger.logError("GLSurfaceViewEx", "recreateRender", e);
            }
            return true;
        }
        return false;
    }
}
