/*
 * Paints the source through a shader into a pooled bitmap of the target size, so the picture is
 * scaled to cover the target, centred and clipped by a rounded-rectangle path. The corner flags
 * from setNeedCorner feed both the path and the disk cache key, so transforms with other corners
 * or another radius are cached apart.
 */
package com.mivivel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation: crops the picture to the target's size from its centre and rounds the
 * corners chosen with setNeedCorner by the given radius in pixels.
 */
public class RoundCornersTransform extends BitmapTransformation {

    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    /**
     * The context is not kept; only the radius is stored.
     */
    public RoundCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // The larger ratio makes the picture cover the target: a 200x100 source into 100x100 gives
        // max(0.5, 1) = 1, so the width overflows by 100.
        float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled picture; in that example the x shift is (100 - 200) / 2 = -50,
        // cutting 50 pixels off each side.
        matrix.postTranslate((outWidth - source.getWidth() * scale) / 2, (outHeight - source.getHeight() * scale) / 2);
        // CLAMP repeats edge pixels wherever the scaled picture would fall short of the target.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // A corner turned off gets radius 0, which draws it square.
        float lt = leftTop ? radius : 0, rt = rightTop ? radius : 0, lb = leftBottom ? radius : 0, rb = rightBottom ? radius : 0;
        Path path = new Path();
        // The radii go in x,y pairs clockwise from the top left, so the order is top left, top
        // right, bottom right, bottom left, and rb comes before lb.
        path.addRoundRect(new RectF(0, 0, outWidth, outHeight), new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        // Only pixels inside the path are painted.
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every field that changes the output is in the key, so a new radius or corner set yields
        // a separate cached image.
        messageDigest.update((getClass().getName() + radius + leftTop + rightTop + leftBottom + rightBottom).getBytes(CHARSET));
    }
}
