/*
 * Draws its image as a centre-cropped disc with an optional ring around it, all inside the padded
 * content box. onDraw turns the drawable into a bitmap once and keeps it in bitmap until
 * setImageDrawable or setImageResource clears it. On every pass it then builds a BitmapShader
 * whose matrix scales and centres that bitmap over the inner circle, and strokes the ring outside
 * it. The ring width and colour come from the layout attributes in the three-argument constructor,
 * or later from setBorderWidth.
 */
package com.telmelio.viewUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrivia.pinsanlang.R;

/**
 * 圆形头像：图片按 centerCrop 裁成圆，外面一圈边框。
 * 布局里可用 border_width、border_color 两个属性。
 */
public class CircleImageView extends ImageView {
	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

	/**
	 * Both paints are reused across draws: bitmapPaint gets a fresh shader in each onDraw, and
	 * borderPaint is set up again there before each use.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	private int borderWidth = DEFAULT_BORDER_WIDTH;
	private int borderColor = DEFAULT_BORDER_COLOR;
	/**
	 * Raster of the current drawable; null means the next onDraw must build it again.
	 */
	private Bitmap bitmap;

	/**
	 * Created from code: no attributes are read, so the ring keeps the default width 0 and is not
	 * drawn.
	 */
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle is passed as the default style attribute, so a theme can supply the values; the
		// TypedArray has to be recycled once it has been read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		a.recycle();
	}

	public void setBorderWidth(int borderWidth) {
		// The value is in pixels. Only a redraw is requested, because the measured size does not
		// depend on the ring.
		this.borderWidth = borderWidth;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The cached bitmap belongs to the old image, so it is dropped and rebuilt on the next
		// draw.
		bitmap = null;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no image, or no room inside the padding, nothing is drawn and no zero-sized bitmap
		// is ever created.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		if (bitmap == null) {
			bitmap = toBitmap(drawable, width, height);
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// outer is the largest circle that fits the content box; inner leaves borderWidth free for
		// the ring. Example: 200x100 content, no padding and border 4 give centre (100, 50), outer
		// 50 and inner 46.
		float outer = Math.min(width, height) / 2f;
		float inner = outer - borderWidth;

		// centerCrop：短边铺满圆的直径
		float diameter = inner * 2;
		// Taking the larger ratio makes the shorter bitmap side equal the diameter while the other
		// side overflows. Continuing the example, a 300x150 bitmap against diameter 92 gives
		// max(0.307, 0.613) = 0.613, which scales it to 184x92; the translation (100 - 92, 50 -
		// 46) = (8, 4) then centres it on the circle.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so radius outer - borderWidth/2 with width
			// borderWidth covers exactly inner to outer; in the example, radius 48 paints from 46
			// to 50.
			canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		// A BitmapDrawable's own bitmap is returned as it is, at its own size; the shader scaling
		// in onDraw absorbs any size mismatch.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report a non-positive value, so the content size at
		// the first draw is used instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return result;
	}
}
