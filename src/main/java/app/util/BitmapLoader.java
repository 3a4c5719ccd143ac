/*
 * Loads device icons as bitmaps and turns a Uri into a file path. loadIcon and loadGrayIcon both
 * choose a default drawable by device type, treat names of up to six characters as numbered
 * built-in icons and longer names as files in the application's image directory, and fall back to
 * the default whenever no bitmap results. loadGrayIcon gets its source from loadIcon, desaturates
 * it and may cache the result as a PNG in the same directory. File decoding runs decodeFile,
 * decodeFileWithOptions, decodeFileSafely, the last returning null instead of throwing on a
 * missing file or out-of-memory error.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;

import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BitmapLoader {
   /**
    * Gray counterpart of loadIcon with the same device-type mapping and name handling, but using
    * the *_gray drawables and, for file names, a desaturated copy of the colored icon.
    */
   public static Bitmap loadGrayIcon(Context context, String iconName, String deviceType) {
      int defaultIcon;
      // Codes are grouped: DA, DC and DD share one default, D1 and D2 another, CF and CE another,
      // then D8, D9, D4 and D5 each have their own; any other code, including null, gets the
      // socket icon since equals on a literal is false for null.
      if (!"DA".equals(deviceType) && !"DC".equals(deviceType) && !"DD".equals(deviceType)) {
         if (!"D1".equals(deviceType) && !"D2".equals(deviceType)) {
            if (!"CF".equals(deviceType) && !"CE".equals(deviceType)) {
               if ("D8".equals(deviceType)) {
                  defaultIcon = R.drawable.icon_default_dimmer_gray;
               } else if ("D9".equals(deviceType)) {
                  defaultIcon = R.drawable.icon_default_bulb_gray;
               } else if ("D4".equals(deviceType)) {
                  defaultIcon = R.drawable.icon_default_spot_light_gray;
               } else if ("D5".equals(deviceType)) {
                  defaultIcon = R.drawable.icon_default_reverse_switch_gray;
               } else {
                  defaultIcon = R.drawable.icon_default_socket_gray;
               }
            } else {
               defaultIcon = R.drawable.icon_default_restart_gray;
            }
         } else {
            defaultIcon = R.drawable.icon_default_module_gray;
         }
      } else {
         defaultIcon = R.drawable.icon_default_america_switch_gray;
      }

      // When StringUtils.isEmpty reports the name empty, the default is returned without looking
      // further.
      if (StringUtils.isEmpty(iconName)) {
         return BitmapFactory.decodeResource(context.getResources(), defaultIcon);
      }

      Bitmap bitmap = null;
      if (iconName.length() <= 6) {
         // short names refer to the built-in numbered icons
         int index = Integer.parseInt(iconName.split("[.]")[0]);
         switch(index) {
         case 0:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_0_gray);
            break;
         case 1:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_1_gray);
            break;
         case 2:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_2_gray);
            break;
         case 3:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_3_gray);
            break;
         case 4:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_4_gray);
            break;
         case 5:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_5_gray);
            break;
         case 6:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_6_gray);
            break;
         case 7:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_7_gray);
            break;
         case 8:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_8_gray);
            break;
         case 9:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_9_gray);
            break;
         case 10:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_10_gray);
            break;
         case 11:
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_11_gray);
            break;
         default:
            break;
         }
      } else {
         File imageDir = MApplication.getInstance().getImageDir();
         // The colored source comes from loadIcon, which returns the default drawable when the
         // named file is missing, so in that case the gray copy is a desaturated default icon.
         Bitmap source = loadIcon(context, iconName, deviceType);
         StringBuilder nameBuilder = new StringBuilder();
         // A name without a dot is kept whole. The extension is dropped, so "lamp_icon.png" becomes
         // "lamp_icon_gray.png".
         int dot = iconName.lastIndexOf(".");
         nameBuilder.append(dot >= 0 ? iconName.substring(0, dot) : iconName);
         nameBuilder.append("_gray.png");
         String grayName = nameBuilder.toString();
         File grayFile = new File(imageDir, grayName);
         if (!grayFile.exists()) {
            // desaturate the colored icon
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps each pixel to a gray of its luminance.
            matrix.setSaturation(0.0F);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            canvas.drawBitmap(source, 0.0F, 0.0F, paint);
            // Only gray names longer than 32 characters are written to disk; shorter long-form
            // names are rebuilt from the source on every call.
            if (!grayFile.exists() && grayName.length() > 32) {
               FileOutputStream stream = null;
               try {
                  stream = new FileOutputStream(grayFile);
                  // PNG is lossless, so the quality value 100 has no effect on the output.
                  bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
               } catch (FileNotFoundException e) {
                  e.printStackTrace();
               } finally {
                  if (stream != null) {
                     try {
                        stream.close();
                     } catch (IOException e) {
                        // ignored
                     }
                  }
               }
            }
         } else {
            // A cached gray file is decoded as RGB_565; if decoding yields null, the gray default
            // is used below.
            bitmap = decodeFile(grayFile.getAbsolutePath());
         }
      }

      // Covers unknown numbered indices and failed decodes on every path above.
      if (bitmap == null) {
         bitmap = BitmapFactory.decodeResource(context.getResources(), defaultIcon);
      }

      return bitmap;
   }

   /**
    * Returns null when the file can't be opened or decoding runs out of memory; the stream is
    * closed in finally whenever it was opened, and errors from closing are ignored.
    */
   public static Bitmap decodeFileSafely(File file, BitmapFactory.Options options) {
      Bitmap bitmap = null;
      FileInputStream stream = null;
      try {
         stream = new FileInputStream(file);
         bitmap = BitmapFactory.decodeStream(stream, null, options);
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (OutOfMemoryError e) {
         e.printStackTrace();
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (Exception e) {
            // ignored
         }
      }

      return bitmap;
   }

   public static Bitmap decodeFile(String path) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, so a 100×100 icon needs 20,000
      // bytes, at the cost of alpha.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inPurgeable = true;
      options.inInputShareable = true;
      return decodeFileWithOptions(path, options);
   }

   public static Bitmap decodeFileWithOptions(String path, BitmapFactory.Options options) {
      return decodeFileSafely(new File(path), options);
   }

   /**
    * Colored icon for a name and device type; null only if decoding the default drawable itself
    * yields null.
    */
   public static Bitmap loadIcon(Context context, String iconName, String deviceType) {
      int defaultIcon;
      if (!"DA".equals(deviceType) && !"DC".equals(deviceType) && !"DD".equals(deviceType)) {
         if (!"D1".equals(deviceType) && !"D2".equals(deviceType)) {
            if (!"CF".equals(deviceType) && !"CE".equals(deviceType)) {
               if ("D8".equals(deviceType)) {
                  defaultIcon = R.drawable.icon_default_dimmer;
               } else if ("D9".equals(deviceType)) {
                  defaultIcon = R.drawable.icon_default_bulb;
               } else if ("D4".equals(deviceType)) {
                  defaultIcon = R.drawable.icon_default_spot_light;
               } else if ("D5".equals(deviceType)) {
                  defaultIcon = R.drawable.icon_default_reverse_switch;
               } else {
                  defaultIcon = R.drawable.icon_default_socket;
               }
            } else {
               defaultIcon = R.drawable.icon_default_restart;
            }
         } else {
            defaultIcon = R.drawable.icon_default_module;
         }
      } else {
         defaultIcon = R.drawable.icon_default_america_switch;
      }

      if (StringUtils.isEmpty(iconName)) {
         return BitmapFactory.decodeResource(context.getResources(), defaultIcon);
      }

      Bitmap bitmap = null;
      if (!StringUtils.isEmpty(iconName)) {
         if (iconName.length() <= 6) {
            // short names refer to the built-in numbered icons
            int index = Integer.parseInt(iconName.split("[.]")[0]);
            switch(index) {
            case 0:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_0);
               break;
            case 1:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_1);
               break;
            case 2:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_2);
               break;
            case 3:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_3);
               break;
            case 4:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_4);
               break;
            case 5:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_5);
               break;
            case 6:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_6);
               break;
            case 7:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_7);
               break;
            case 8:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_8);
               break;
            case 9:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_9);
               break;
            case 10:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_10);
               break;
            case 11:
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_11);
               break;
            default:
               break;
            }
         } else {
            File imageDir = MApplication.getInstance().getImageDir();
            File iconFile = new File(imageDir, iconName);
            // A missing long-form file maps straight to the default; an existing one that fails to
            // decode also ends at the default below.
            if (!iconFile.exists()) {
               bitmap = BitmapFactory.decodeResource(context.getResources(), defaultIcon);
            } else {
               bitmap = decodeFile(iconFile.getAbsolutePath());
            }
         }
      }

      if (bitmap == null) {
         bitmap = BitmapFactory.decodeResource(context.getResources(), defaultIcon);
      }

      return bitmap;
   }

   /**
    * Resolves a Uri to a filesystem path: "file" Uris give their path, "content" Uris are queried
    * for the "_data" column of the first row, Uris without a scheme give their path, and any other
    * scheme or a null Uri gives null.
    */
   public static String getFilePath(Context context, Uri uri) {
      String path = null;
      if (uri == null) {
         path = null;
      } else {
         String scheme = uri.getScheme();
         if (scheme != null) {
            if ("file".equals(scheme)) {
               path = uri.getPath();
            } else if ("content".equals(scheme)) {
               // The query can return a null cursor, leaving path null; a non-null cursor is
               // closed whether or not a row was found.
               Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
               if (cursor != null) {
                  if (cursor.moveToFirst()) {
                     int columnIndex = cursor.getColumnIndex("_data");
                     // getColumnIndex returns -1 when the provider doesn't supply "_data".
                     if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                     }
                  }

                  cursor.close();
               }
            }
         } else {
            path = uri.getPath();
         }
      }

      return path;
   }
}
