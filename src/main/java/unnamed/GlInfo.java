/*
 * Reads the GL renderer, vendor, version and extension strings from the given GL interface and
 * stores them in the app's preferences under fixed keys; any failure is logged rather than thrown.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class GlInfo {
    public static void saveGlInfo(GL10 gl) {
        try {
            MainApp.getPrefs().getPrefs()
                    .edit()
                    .putString("GL_RENDERER", gl.glGetString(GL10.GL_RENDERER))
                    .putString("GL_VENDOR", gl.glGetString(GL10.GL_VENDOR))
                    .putString("GL_VERSION", gl.glGetString(GL10.GL_VERSION))
                    .putString("GL_EXTENSIONS", gl.glGetString(GL10.GL_EXTENSIONS))
                    .apply();
        } catch (Exception e) {
            ErrorLogger.logError("GLTools", "updateGL", e);
        }
    }
}
