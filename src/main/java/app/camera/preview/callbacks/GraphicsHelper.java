/*
 * Static helpers for the camera and collage screens. They cover OpenGL ES 2.0 shader compiling and
 * linking, direct float buffers, 2D point geometry for placing split-line handles, collage layout
 * paths, asset text and bitmap loading, dp conversion, a RenderScript bitmap blur with a software
 * stack-blur fallback, JPEG saving with a completion callback, and two permission-denied dialogs.
 * createProgram builds on compileShader and clearGlErrors, buildSplitLines builds on distance and
 * offsetPoint, and saveBitmapJpeg calls createParentDirs before writing. The GL helpers need a
 * thread with a current GL context.
 */
package app.camera.preview.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Rect;
import android.opengl.GLES20;

import androidx.appcompat.app.AlertDialog;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.common.code.util.PermissionUtils;
import com.s.camera.v2.R;

import app.camera.preview.SaveCallback;

import app.collage.geometry.Point2D;
import app.collage.layout.LayoutArea;
import app.collage.layout.LayoutCell;
import app.collage.layout.PhotoLayout;
import app.context.AppContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GraphicsHelper {
  /**
   * Polls glGetError until it returns no error, emptying the queue so that any later check only
   * sees errors raised after this call.
   */
  public static void clearGlErrors()
  {
    while (GLES20.glGetError() != 0) {}
  }
  
  /**
   * Clears the list, then adds two points that lie a quarter and three quarters of the way from
   * the first cell's point to the second's, with both points mapped into the rect. For example,
   * points (0,0) and (100,0) give distance 100 and handles at (25,0) and (75,0). When cells is
   * null the list ends up empty. A non-null cells list must hold at least two entries, and entries
   * after index 1 are ignored.
   */
  public static void buildSplitLines(List<Point2D> paramList, PhotoLayout paramPhotoLayout, Rect paramRect)
  {
    paramList.clear();
    ArrayList<LayoutCell> localArrayList1 = paramPhotoLayout.cells;
    LayoutCell localLayoutCell2 = null;
    LayoutCell localLayoutCell1;
    if (localArrayList1 == null) {
      localLayoutCell1 = null;
    } else {
      localLayoutCell1 = localArrayList1.get(0);
    }
    ArrayList<LayoutCell> localArrayList2 = paramPhotoLayout.cells;
    if (localArrayList2 != null) {
      localLayoutCell2 = localArrayList2.get(1);
    }
    if ((localLayoutCell1 != null) && (localLayoutCell2 != null))
    {
      Point2D localPoint2D1 = localLayoutCell1.toPoint(paramRect);
      Point2D localPoint2D2 = localLayoutCell2.toPoint(paramRect);
      float f = distance(localPoint2D1, localPoint2D2);
      Point2D localPoint2D3 = offsetPoint(localPoint2D1, localPoint2D2, 0.25F * f);
      Point2D localPoint2D4 = offsetPoint(localPoint2D1, localPoint2D2, f * 0.75F);
      paramList.add(localPoint2D3);
      paramList.add(localPoint2D4);
    }
  }
  
  /**
   * Compiles the first string and then the second as the two shader stages, attaches both to a new
   * program and links it. The result is the program handle, or 0 when either source is null,
   * either compile fails, no program can be created, or linking fails, in which case the program
   * is deleted first.
   */
  public static int createProgram(String paramString1, String paramString2)
  {
    if ((paramString1 == null) || (paramString2 == null)) {
      return 0;
    }
    int j = compileShader(35633, paramString1);
    if (j == 0) {
      return 0;
    }
    int k = compileShader(35632, paramString2);
    if (k == 0) {
      return 0;
    }
    int m = GLES20.glCreateProgram();
    int i = m;
    if (m != 0)
    {
      GLES20.glAttachShader(m, j);
      // Errors from attaching are thrown away, so only the link status decides whether the program
      // is kept.
      clearGlErrors();
      GLES20.glAttachShader(m, k);
      clearGlErrors();
      GLES20.glLinkProgram(m);
      int[] arrayOfInt = new int[1];
      // Reads the link status into a one-element array; only the value 1 keeps the program.
      GLES20.glGetProgramiv(m, 35714, arrayOfInt, 0);
      if (arrayOfInt[0] == 1) {
        return m;
      }
      GLES20.glDeleteProgram(m);
      i = 0;
    }
    return i;
  }
  
  /**
   * Returns a new point at distance paramFloat from the first point in the direction of the
   * second. Pairs with equal y or equal x take exact axis-aligned branches; all other pairs move
   * along the atan2 angle. For example, from (0,0) toward (3,4) with distance 10, cos is 0.6 and
   * sin is 0.8, which gives (6,8). A negative distance moves away from the second point. Two
   * identical points take the first branch and land at x1 minus the distance.
   */
  public static Point2D offsetPoint(Point2D paramPoint2D1, Point2D paramPoint2D2, float paramFloat)
  {
    Point2D localPoint2D = new Point2D(0.0F, 0.0F);
    float y1 = paramPoint2D1.y;
    float y2 = paramPoint2D2.y;
    if (y1 == y2)
    {
      float x1 = paramPoint2D1.x;
      if (x1 < paramPoint2D2.x) {
        localPoint2D.x = x1 + paramFloat;
      } else {
        localPoint2D.x = x1 - paramFloat;
      }
      localPoint2D.y = y1;
      return localPoint2D;
    }
    float x1 = paramPoint2D1.x;
    float x2 = paramPoint2D2.x;
    if (x1 == x2)
    {
      if (y1 < y2) {
        localPoint2D.y = y1 + paramFloat;
      } else {
        localPoint2D.y = y1 - paramFloat;
      }
      localPoint2D.x = x1;
      return localPoint2D;
    }
    double angle = Math.atan2(y2 - y1, x2 - x1);
    float dx = (float)Math.cos(angle) * paramFloat;
    float dy = paramFloat * (float)Math.sin(angle);
    localPoint2D.x = paramPoint2D1.x + dx;
    localPoint2D.y = paramPoint2D1.y + dy;
    return localPoint2D;
  }
  
  /**
   * Euclidean distance between the two points, computed in float from their coordinate
   * differences.
   */
  public static float distance(Point2D paramPoint2D1, Point2D paramPoint2D2)
  {
    float f1 = paramPoint2D2.x - paramPoint2D1.x;
    float f2 = paramPoint2D2.y - paramPoint2D1.y;
    return (float)Math.sqrt(f1 * f1 + f2 * f2);
  }
  
  /**
   * Copies the floats into a direct, native-order buffer of 4 bytes per float, which is the form
   * GL attribute pointers read, and then sets the position to paramInt, counted in floats. After
   * put the position sits at the end of the array, so without this step a reader would see
   * nothing. For example, 8 floats with offset 2 give a 32-byte buffer read from the third float.
   */
  public static FloatBuffer createFloatBuffer(float[] paramArrayOfFloat, int paramInt)
  {
    FloatBuffer localFloatBuffer = ByteBuffer.allocateDirect(paramArrayOfFloat.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(paramArrayOfFloat);
    ((Buffer)localFloatBuffer).position(paramInt);
    return localFloatBuffer;
  }
  
  /**
   * Appends one path per area of the model, each mapped into the rect and in area order; existing
   * entries in the list are kept. A null model adds nothing.
   */
  public static void collectLayoutPaths(List<Path> paramList, CollageLayoutModel paramCollageLayoutModel, Rect paramRect)
  {
    if (paramCollageLayoutModel == null) {
      return;
    }
    ArrayList<LayoutArea> localArrayList = paramCollageLayoutModel.areas;
    int i = 0;
    while (i < localArrayList.size())
    {
      paramList.add(localArrayList.get(i).toPath(paramRect));
      i += 1;
    }
  }
  
  /**
   * Multiplies dp by the display density and rounds half up by adding 0.5 before truncating. For
   * example, 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0, which becomes 28.
   */
  public static int dpToPx(Context paramContext, float paramFloat)
  {
    return (int)(paramContext.getResources().getDisplayMetrics().density * paramFloat + 0.5F);
  }
  
  /**
   * Opens the asset at the given path and decodes it. Returns null when the asset cannot be
   * opened, and decodeStream's own null when the data is not a decodable image.
   */
  public static Bitmap loadAssetBitmap(Context paramContext, String paramString)
  {
    InputStream localInputStream = null;
    try
    {
      localInputStream = paramContext.getResources().getAssets().open(paramString);
    }
    catch (IOException localIOException) {}
    if (localInputStream == null) {
      return null;
    }
    BitmapFactory.Options localOptions = new BitmapFactory.Options();
    localOptions.inScaled = false;
    return BitmapFactory.decodeStream(localInputStream);
  }
  
  /**
   * Creates a shader of the given type, compiles the source and returns its handle. The result is
   * 0 when creation fails, or when the compile status reads 0, in which case the shader is deleted
   * first. The parameter is reused to hold the handle once the type has been passed on.
   */
  public static int compileShader(int paramInt, String paramString)
  {
    paramInt = GLES20.glCreateShader(paramInt);
    if (paramInt != 0)
    {
      GLES20.glShaderSource(paramInt, paramString);
      GLES20.glCompileShader(paramInt);
      int[] arrayOfInt = new int[1];
      GLES20.glGetShaderiv(paramInt, 35713, arrayOfInt, 0);
      if (arrayOfInt[0] == 0)
      {
        GLES20.glDeleteShader(paramInt);
        return 0;
      }
    }
    return paramInt;
  }
  
  /**
   * Creates any missing parent directories so that a FileOutputStream on the path can open. The
   * path needs a parent component, because getParentFile returns null for a bare file name.
   */
  public static void createParentDirs(String paramString)
  {
    File localFile = new File(paramString);
    if (!localFile.getParentFile().exists()) {
      localFile.getParentFile().mkdirs();
    }
  }
  
  public static void buildTypeParams(String paramString)
  {
    new HashMap().put("type", paramString);
  }
  
  /**
   * Reads the asset line by line and appends a newline after every line, including the last, so
   * the lines a and b yield a, newline, b, newline. Returns null if the asset cannot be opened or
   * a read fails.
   */
  public static String readAssetText(Context paramContext, String paramString)
  {
    InputStream localInputStream = null;
    try
    {
      localInputStream = paramContext.getResources().getAssets().open(paramString);
    }
    catch (IOException localIOException1) {}
    if (localInputStream != null) {
      try
      {
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
        StringBuilder localStringBuilder = new StringBuilder();
        for (;;)
        {
          String str = localBufferedReader.readLine();
          if (str == null) {
            break;
          }
          localStringBuilder.append(str);
          localStringBuilder.append("\n");
        }
        localBufferedReader.close();
        return localStringBuilder.toString();
      }
      catch (IOException localIOException2) {}
    }
    return null;
  }
  
  /**
   * Scales the bitmap by paramFloat, blurs it with the RenderScript intrinsic at radius paramInt
   * and returns the scaled result. For example, a 1000x800 bitmap with factor 0.25 becomes a
   * blurred 250x200 bitmap. The intrinsic only accepts radii above 0 and up to 25. Any exception
   * sends control to the software blur, which ignores both the radius and the scale and keeps the
   * original size.
   */
  public static android.graphics.Bitmap blurBitmap(Context paramContext, android.graphics.Bitmap paramBitmap, int paramInt, float paramFloat)
  {
    try
    {
      Bitmap localBitmap1 = Bitmap.createScaledBitmap(paramBitmap, Math.round(paramBitmap.getWidth() * paramFloat), Math.round(paramBitmap.getHeight() * paramFloat), false);
      RenderScript localRenderScript = RenderScript.create(paramContext);
      Allocation localAllocation1 = Allocation.createFromBitmap(localRenderScript, localBitmap1);
      // The output allocation takes the input's type, so the blurred pixels can be copied straight
      // back into the scaled bitmap.
      Allocation localAllocation2 = Allocation.createTyped(localRenderScript, localAllocation1.getType());
      ScriptIntrinsicBlur localScriptIntrinsicBlur = ScriptIntrinsicBlur.create(localRenderScript, Element.U8_4(localRenderScript));
      localScriptIntrinsicBlur.setInput(localAllocation1);
      localScriptIntrinsicBlur.setRadius(paramInt);
      localScriptIntrinsicBlur.forEach(localAllocation2);
      localAllocation2.copyTo(localBitmap1);
      localRenderScript.destroy();
      return localBitmap1;
    }
    catch (Exception localException)
    {
      // Software fallback: two-pass stack blur with a fixed radius of 5 on an unscaled copy.
      Bitmap localBitmap2 = paramBitmap.copy(paramBitmap.getConfig(), true);
      int width = localBitmap2.getWidth();
      int height = localBitmap2.getHeight();
      // Pixels are stored row-major, so the pixel at column x of row y sits at index y*width+x.
      int pixelCount = width * height;
      int[] pixels = new int[pixelCount];
      localBitmap2.getPixels(pixels, 0, width, 0, 0, width, height);
      int maxX = width - 1;
      int maxY = height - 1;
      int[] reds = new int[pixelCount];
      int[] greens = new int[pixelCount];
      int[] blues = new int[pixelCount];
      // For each column (in the horizontal pass) or row (in the vertical pass), caches the clamped
      // index of the sample that enters the window next. The cache is filled on the first row or
      // first column and reused for all the others.
      int[] edges = new int[Math.max(width, height)];
      // Lookup table dividing a weighted channel sum by the total kernel weight (36).
      int[] divideTable = new int[9216];
      for (int i = 0; i < 9216; i++) {
        divideTable[i] = i / 36;
      }
      // Ring of the 11 samples in the window, each holding red, green and blue; both passes reuse
      // it.
      int[][] stack = (int[][])Array.newInstance(int.class, 11, 3);
      int index = 0;
      int rowStart = 0;
      // Horizontal pass into the separate channel arrays.
      for (int y = 0; y < height; y++)
      {
        int redSum = 0;
        int greenSum = 0;
        int blueSum = 0;
        int redOutSum = 0;
        int greenOutSum = 0;
        int blueOutSum = 0;
        int redInSum = 0;
        int greenInSum = 0;
        int blueInSum = 0;
        // Primes the window around x=0 with samples clamped to the row's ends, so positions -5 to
        // -1 repeat the first pixel. The weights run 1 up to 6 and back to 1, which totals 36. The
        // centre and left samples go into the outgoing sums and the right samples into the
        // incoming sums.
        for (int i = -5; i <= 5; i++)
        {
          int pixel = pixels[Math.min(maxX, Math.max(i, 0)) + index];
          int[] entry = stack[i + 5];
          entry[0] = (pixel & 0xFF0000) >> 16;
          entry[1] = (pixel & 0xFF00) >> 8;
          entry[2] = pixel & 0xFF;
          int weight = 6 - Math.abs(i);
          redSum += entry[0] * weight;
          greenSum += entry[1] * weight;
          blueSum += entry[2] * weight;
          if (i > 0)
          {
            redInSum += entry[0];
            greenInSum += entry[1];
            blueInSum += entry[2];
          }
          else
          {
            redOutSum += entry[0];
            greenOutSum += entry[1];
            blueOutSum += entry[2];
          }
        }
        // The index of the centre sample in the ring.
        int stackPointer = 5;
        for (int x = 0; x < width; x++)
        {
          // Stores the blurred value for this column, then slides the window one pixel right.
          // Subtracting the outgoing sum lowers the weight of every left sample by one, and the
          // oldest sample's slot is refilled with the pixel that enters on the right.
          reds[index] = divideTable[redSum];
          greens[index] = divideTable[greenSum];
          blues[index] = divideTable[blueSum];
          redSum -= redOutSum;
          greenSum -= greenOutSum;
          blueSum -= blueOutSum;
          int[] entry = stack[(stackPointer - 5 + 11) % 11];
          redOutSum -= entry[0];
          greenOutSum -= entry[1];
          blueOutSum -= entry[2];
          if (y == 0) {
            // Clamps the entering column to the last one, so the last pixel repeats near the right
            // edge; for width 10 at x=7 this gives min(13, 9) = 9.
            edges[x] = Math.min(x + 5 + 1, maxX);
          }
          int pixel = pixels[rowStart + edges[x]];
          entry[0] = (pixel & 0xFF0000) >> 16;
          entry[1] = (pixel & 0xFF00) >> 8;
          entry[2] = pixel & 0xFF;
          redInSum += entry[0];
          greenInSum += entry[1];
          blueInSum += entry[2];
          redSum += redInSum;
          greenSum += greenInSum;
          blueSum += blueInSum;
          // Moving the pointer turns the new centre sample from incoming into outgoing.
          stackPointer = (stackPointer + 1) % 11;
          int[] next = stack[stackPointer];
          redOutSum += next[0];
          greenOutSum += next[1];
          blueOutSum += next[2];
          redInSum -= next[0];
          greenInSum -= next[1];
          blueInSum -= next[2];
          index++;
        }
        rowStart += width;
      }
      // Vertical pass writing back into the pixels, keeping their alpha.
      for (int x = 0; x < width; x++)
      {
        // Starts five rows above the top of the image; Math.max clamps negative offsets to row 0,
        // so rows above the image repeat the top row.
        int yOffset = -5 * width;
        int redSum = 0;
        int greenSum = 0;
        int blueSum = 0;
        int redOutSum = 0;
        int greenOutSum = 0;
        int blueOutSum = 0;
        int redInSum = 0;
        int greenInSum = 0;
        int blueInSum = 0;
        for (int i = -5; i <= 5; i++)
        {
          int source = Math.max(0, yOffset) + x;
          int[] entry = stack[i + 5];
          entry[0] = reds[source];
          entry[1] = greens[source];
          entry[2] = blues[source];
          int weight = 6 - Math.abs(i);
          redSum += reds[source] * weight;
          greenSum += greens[source] * weight;
          blueSum += blues[source] * weight;
          if (i > 0)
          {
            redInSum += entry[0];
            greenInSum += entry[1];
            blueInSum += entry[2];
          }
          else
          {
            redOutSum += entry[0];
            greenOutSum += entry[1];
            blueOutSum += entry[2];
          }
          // Stops moving down once i reaches maxY, so on images shorter than six rows the priming
          // reads stay at the last row; for height 3 the offset stops at row 2.
          if (i < maxY) {
            yOffset += width;
          }
        }
        int target = x;
        int stackPointer = 5;
        for (int y = 0; y < height; y++)
        {
          // The mask clears the three colour bytes, and the divided sums are then ORed into them.
          pixels[target] = pixels[target] & ~0xFFFFFF | divideTable[redSum] << 16 | divideTable[greenSum] << 8 | divideTable[blueSum];
          redSum -= redOutSum;
          greenSum -= greenOutSum;
          blueSum -= blueOutSum;
          int[] entry = stack[(stackPointer - 5 + 11) % 11];
          redOutSum -= entry[0];
          greenOutSum -= entry[1];
          blueOutSum -= entry[2];
          if (x == 0) {
            // Caches the offset of the row that enters below, clamped to the last row; for height
            // 10 at y=7 this gives min(13, 9) = 9, times width.
            edges[y] = Math.min(y + 6, maxY) * width;
          }
          int source = edges[y] + x;
          entry[0] = reds[source];
          entry[1] = greens[source];
          entry[2] = blues[source];
          redInSum += entry[0];
          greenInSum += entry[1];
          blueInSum += entry[2];
          redSum += redInSum;
          greenSum += greenInSum;
          blueSum += blueInSum;
          stackPointer = (stackPointer + 1) % 11;
          int[] next = stack[stackPointer];
          redOutSum += next[0];
          greenOutSum += next[1];
          blueOutSum += next[2];
          redInSum -= next[0];
          greenInSum -= next[1];
          blueInSum -= next[2];
          target += width;
        }
      }
      // Writes the result into the mutable copy, so the input bitmap stays unchanged.
      localBitmap2.setPixels(pixels, 0, width, 0, 0, width, height);
      return localBitmap2;
    }
  }
  
  /**
   * Writes the bitmap as JPEG at quality 100. The finally block flushes and closes the stream even
   * when compress throws. The callback, which may be null, receives null on success or the caught
   * exception. Errors on flush or close are swallowed and still count as success. createParentDirs
   * runs before the try, so a failure there is thrown to the caller instead of reaching the
   * callback.
   */
  public static void saveBitmapJpeg(Bitmap paramBitmap, String paramString, SaveCallback paramSaveCallback)
  {
    createParentDirs(paramString);
    try
    {
      FileOutputStream localFileOutputStream = null;
      try
      {
        localFileOutputStream = new FileOutputStream(paramString);
        paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
      }
      finally
      {
        if (localFileOutputStream != null) {
          try
          {
            localFileOutputStream.flush();
            localFileOutputStream.close();
          }
          catch (IOException localIOException2) {}
        }
      }
      if (paramSaveCallback != null) {
        paramSaveCallback.onComplete(null);
      }
    }
    catch (Exception localException)
    {
      // Failures, including ones thrown by the callback itself, are reported to it.
      if (paramSaveCallback != null) {
        paramSaveCallback.onComplete(localException);
      }
    }
  }
  
  /**
   * Shows an alert on the top activity, or does nothing when there is none. Because the dialog
   * cannot be cancelled, back presses and outside touches do not dismiss it, so one of the two
   * buttons must be chosen. OK calls PermissionUtils.e, and Cancel finishes that activity.
   */
  public static void showCameraPermissionDeniedDialog()
  {
    final Activity localActivity = AppContextHolder.getTopActivity();
    if (localActivity == null) {
      return;
    }
    new AlertDialog.Builder(localActivity).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.camera_permission_denied_forever_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        PermissionUtils.e();
      }
    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        localActivity.finish();
      }
    }).setCancelable(false).create().show();
  }
  
  /**
   * Shows the same kind of dialog about storage, except that Cancel only closes the dialog and
   * leaves the activity running.
   */
  public static void showStoragePermissionDeniedDialog()
  {
    final Activity localActivity = AppContextHolder.getTopActivity();
    if (localActivity == null) {
      return;
    }
    new AlertDialog.Builder(localActivity).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.storage_permission_denied_forever_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        PermissionUtils.e();
      }
    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {}
    }).setCancelable(false).create().show();
  }
}
