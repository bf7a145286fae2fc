/*
 * Draws the layers off the UI thread. doInBackground copies the bitmap given to execute, inverts
 * imageMatrix and passes both to drawTags, and onPostExecute gives the drawn copy to applyResult.
 * imageMatrix is read in doInBackground, so it must be set before execute.
 */
package app.imagetask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

/**
 * Draws layers onto a copy of the image in the background: imageMatrix is the image view's
 * matrix, whose inverse maps the layers' screen positions onto image pixels.
 */
public abstract class TagDrawTask extends AsyncTask {
    public Matrix imageMatrix;

    public abstract void drawTags(Canvas canvas, Matrix m2);

    public abstract void applyResult(Bitmap result);

    @Override
    public Object doInBackground(Object[] params) {
        Bitmap source = (Bitmap) params[0];
        // A null first parameter gives a null result, and onPostExecute still passes it on, so
        // applyResult must accept null.
        if (source == null) {
            return null;
        }
        // The copy is mutable because a Canvas draws only into a mutable bitmap, and the source
        // bitmap stays unchanged.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        // With no imageMatrix, or one that can't be inverted (invert then leaves inverse
        // untouched), the identity matrix maps layer coordinates straight to image pixels.
        Matrix inverse = new Matrix();
        if (imageMatrix != null) {
            imageMatrix.invert(inverse);
        }
        drawTags(new Canvas(result), inverse);
        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        applyResult((Bitmap) result);
    }

    public void onCancelledBitmap(Bitmap bitmap) {
        super.onCancelled(bitmap);
    }
}
