/*
 * Shows a message as a view laid over the current Activity's content: it fades in, stays for a set
 * time, then fades out and is removed. show pushes the instance onto a shared static stack, and
 * showNext pops the top entry and displays it, so a newly shown message appears at once. When a
 * fade-out ends, showNext displays whatever is still stacked.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;

import java.util.Stack;

/**
 * A Toast like Message box which stays onscreen until timed out.
 *
 */
public class MessageToast {

	public static final int DURATION_SHORT = 0;
	public static final int DURATION_LONG = 1;

	/**
	 * Used only when an instance is built without makeText, which overwrites it with 1500 or 2500
	 * ms.
	 */
	private int displayDuration = 2000;
	public Context context;
	public String message;
	private final int fadeDuration = 600;

	/**
	 * The no-argument Handler binds to the creating thread's Looper, so the delayed fade-out runs
	 * on that thread.
	 */
	private Handler handler = new Handler();

	public static Stack<MessageToast> queue = new Stack<MessageToast>();

	// region metodos estaticos

	public static MessageToast makeText(Context context, String message,
			int duration) {

		MessageToast mb = new MessageToast();
		mb.context = context;
		mb.message = message;

		// set duration
		if (duration == DURATION_LONG) {
			// Any value other than DURATION_LONG gets the short time. For a long message, removal
			// comes 2500 + 600 = 3100 ms after display.
			mb.displayDuration = 2500;
		} else {
			mb.displayDuration = 1500;
		}

		return mb;
	}

	public static void showNext() {

		if (!queue.empty()) {
			queue.pop().display();
		}
	}

	// endregion

	public void show() {

		queue.push(this);
		showNext();
	}

	public void display() {

		// context must be an Activity, or these casts throw ClassCastException.
		ViewGroup parent = (ViewGroup) ((Activity) context)
				.findViewById(android.R.id.content);

		LayoutInflater inf = ((Activity) context).getLayoutInflater();

		final View view = inf.inflate(R.layout.layout_toast, null);

		parent.addView(view);

		// region vistas
		final LinearLayout container = (LinearLayout) view
				.findViewById(R.id.mbContainer);
		container.setVisibility(View.GONE);

		TextView lbl = (TextView) view.findViewById(R.id.mbMessage);
		lbl.setText(message);

		// endregion

		AlphaAnimation anim0to1 = new AlphaAnimation(0.0f, 1.0f);
		final AlphaAnimation anim1to0 = new AlphaAnimation(1.0f, 0.0f);

		anim1to0.setDuration(fadeDuration);
		anim1to0.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				container.setVisibility(View.GONE);

				parent.removeView(view);
				// The view is already removed here, so the next stacked message gets a clear
				// screen.
				showNext();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

		container.setVisibility(View.VISIBLE);
		anim0to1.setDuration(fadeDuration);
		container.startAnimation(anim0to1);

		// This delay is counted from the start of the fade-in, not from its end.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				container.startAnimation(anim1to0);

			}
		}, displayDuration);

	}
}
