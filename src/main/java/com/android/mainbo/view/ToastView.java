/*
 * Shows text in one custom Toast held in a static field, so each call replaces the previous text
 * and duration. show and hide act on that shared toast.
 */
package com.android.mainbo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.ziyue.R;

public class ToastView {

	private static Toast toast;

	public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
	public static final int LENGTH_LONG = Toast.LENGTH_LONG;

	public static ToastView makeText(Context context, int resId, int duration) {
		return makeText(context, context.getResources().getString(resId),
				duration);
	}

	public static ToastView makeText(Context context, CharSequence text,
			int duration) {
		return makeText(context, text, duration, Gravity.CENTER, 0, 0);
	}

	public static ToastView makeText(Context context, CharSequence text,
			int duration, int gravity, int xOffset, int yOffset) {
		// The first call fixes the layout, gravity, offsets and context; later calls reuse the
		// toast and change only its text and duration.
		if (toast == null) {
			
			toast = new Toast(context);
			View root = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.souyue_toast, null);
			toast.setView(root);
			toast.setGravity(gravity, xOffset, yOffset);
		}
		TextView toastTv = ((TextView) toast.getView()
				.findViewById(R.id.toast_tv));
		toastTv.setText(text);
		toast.setDuration(duration);
		// The returned object holds no state; it only lets callers chain a call to the static
		// show.
		return new ToastView();
	}

	public static void show() {
		if (toast != null) {
			toast.show();
		}
	}

	public static void hide() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
