package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * PopupWindow for displaying a quickaction.
 */
public class ActionMenu extends BasePopup implements
		PopupWindow.OnDismissListener {

	// Listener used when the user clicks on an action item
	private ActionMenuItemListener itemClickListener;

	//Listener used when the QuickAction is dismssed
	private ActionMenuDismissListener dismissListener;

	private int actionCount; // The number of action items added.

	private ImageView arrowDown; // arrow down indicator

	private ImageView arrowUp; // arrow up indicator

	private List<ItemInfo> actionItems = new ArrayList<>();

	private LayoutInflater inflater;

	private ViewGroup trackContainer; //The ViewGroup containing the actions

	private int animStyle; // The style index of selected animation

	private boolean animateTrack; // Whether the track should be animated

	private boolean dismissed = false; //has the quickaction been dismissed

	//An interpolator used to bounce the contents of the QuickAction
	private final Interpolator interpolator = new Interpolator() {

		// Popup that lists action items in trackContainer, with an arrow pointing at the anchor
		// view.
		@Override
		public float getInterpolation(float t) {
			//Bouncer formula
			final float inner = (t * 1.55f)  - 1.1f;

			// inner = 1.55t - 1.1. At t = 0 this gives 1.2 - 1.21 = -0.01, it peaks at 1.2 near t
			// = 0.71, and at t = 1 it gives 1.2 - 0.2025 ≈ 0.9975. So the track overshoots and
			// settles back near 1.
			return 1.2f - inner * inner;
		}
	};

	private Animation trackAnimation; //Animation of the tracks

	/**
	 * Constructor for overlay window.
	 *
	 * @param context Context
	 */
	public ActionMenu(Context context) {
		super(context);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		trackAnimation = AnimationUtils.loadAnimation(context, R.anim.rail);
		trackAnimation.setInterpolator(interpolator);

		inflateLayout(R.layout.quickaction);
		// Style 4 chooses the animation from the arrow position each time the popup is shown.
		animStyle = 4;
		animateTrack = true;
		actionCount = 0;
	}

	/**
	 * Set the animation style for this QuickAction
	 *
	 * @param index Animstyle index
     */
	public void setAnimStyle(int index) {
		this.animStyle = index;
	}

	/**
	 * Inflate the layout for this QuickAction
	 *
	 @param layoutId Layout file id , to inflate.
     */
	public void inflateLayout(int layoutId) {
		// The layout must provide tracks, arrow_down and arrow_up. Items added before a re-inflate
		// stay in the previous trackContainer.
		contentView = (ViewGroup) inflater.inflate(layoutId, null);
		trackContainer = (ViewGroup) contentView.findViewById(R.id.tracks);
		arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(contentView);
	}

	/**
	 * Listener to run when this PopupWindow is dismissed
     */
	@Override
	public void onDismiss() {
		// An item click that closes the menu sets dismissed first, so this listener fires only for
		// other dismissals, such as an outside touch.
		if (!dismissed && dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	/**
	 * Show quickaction popup. Popup is automatically positioned, either above or
	 * below the anchor view.
	 *
	 * @param anchor
	 *            Reference to anchor view
	 */
	public void showAt(View anchor) {
    	// show() must run first so the content and window sizes are set before measuring.
    	show();
		int xPos, yPos;
		int[] location = new int[2]; // Location[0] represents x Location[1]
									 // represents y

		dismissed = false;

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1],
				location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int contentViewWidth = contentView.getMeasuredWidth();

		int rootHeight = contentView.getMeasuredHeight();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		// Centred on the display. For example, a width of 1080 and content of 600 gives x = 240.
		xPos = (screenWidth - contentViewWidth) / 2;

		yPos = anchorRect.top - rootHeight;


		boolean onTop = true;


		// If the popup is taller than the room above the anchor on screen, it goes below the
		// anchor. For example, height 400 and top 300 means below, with arrow_up shown.
		if (rootHeight > anchorRect.top) {
			yPos = anchorRect.bottom;
			onTop = false;
		}

		// The down arrow is used when the popup sits above the anchor, so it points at it.
		positionArrow(onTop ? R.id.arrow_down : R.id.arrow_up, anchorRect
				.centerX() - xPos);

		applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		if (animateTrack)
			trackContainer.startAnimation(trackAnimation);
	}

	/**
	 * Get action item at an index
	 *
	 @param index Index of item (position from callback)
	 *
	 * @return Action Item at the position
     */
	public ItemInfo getActionItem(int index) {
		return actionItems.get(index);
	}

	public void addActionItem(ItemInfo action) {
		actionItems.add(action);
		String title = action.getTitle();
		Drawable icon = action.getIcon();
		View container = inflater.inflate(R.layout.action_item, null);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		text.setSingleLine();

		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}


		if (title != null) {

			text.setText(title);
			text.setTextColor(Color.parseColor("#FFFFFF"));
			text.setWidth(200);
		} else {
			text.setVisibility(View.GONE);
		}

		// position matches the item's index in actionItems, because both grow together in this
		// method.
		final int position = actionCount;
		final int id = action.getId();

		container.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(ActionMenu.this, position, id);
				}

				// Checked items keep the menu open. Otherwise dismiss is posted so it runs after
				// this click finishes.
				if (!getActionItem(position).isChecked()) {
					dismissed = true;
					v.post(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
			}
		}));

		container.setFocusable(true);
		container.setClickable(true);

		// Insertion at actionCount + 1 keeps child 0 ahead of the items. addView needs index ≤
		// childCount, so the layout must already hold at least one child.
		trackContainer.addView(container, actionCount + 1);

		 actionCount ++;
	}


	public void setOnActionItemClickListener(ActionMenuItemListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Apply a the correct animation style to the contentView, based on arrow
	 * position
	 *
	 * @param screenWidth Width of the screen
     * @param centerX Horizontal centre of the anchor
	 * @param onTop Whether the popup is shown above the anchor
     */
	private void applyAnimationStyle(int screenWidth, int centerX, boolean onTop) {
		// Thresholds are screen quarters. With a width of 1080, an arrow at ≤ 270 picks left, 271
		// to 809 picks center, and ≥ 810 picks right. Values outside 1 to 4 leave the style
		// unchanged.
		int arrowPos = centerX - arrowUp.getMeasuredWidth() / 2;

		// 1 = left, 2 = right, 3 = center, 4 = chosen from the arrow position
		switch (animStyle) {
		case 4:
			if (arrowPos <= screenWidth / 4) {
				popupWindow.setAnimationStyle( onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
				popupWindow.setAnimationStyle( onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			} else {
				popupWindow.setAnimationStyle( onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			}
			break;

		case 3:
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);

			break;

		case 2:
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);

			break;

		case 1:
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);

			break;

		}
	}

	/**
	 * Set the arrow visible
	 *
	 * @param whichArrow id of the arrow view to show
     * @param requestedX Horizontal centre of the anchor, relative to the popup's left edge
     */
	private void positionArrow(int whichArrow, int requestedX) {
		// The up arrow's width is used for either arrow, so both must be the same width.
		int arrowWidth = arrowUp.getMeasuredWidth();
		View showArrow;
		View hideArrow;
		if (whichArrow == R.id.arrow_up){
			showArrow = arrowUp;
			hideArrow = arrowDown;
		}else{
			showArrow = arrowDown;
			hideArrow = arrowUp;
		}

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		param.leftMargin = requestedX - (arrowWidth / 2);
		hideArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set a listener for running with the dismiss callback
	 *
	 */
	public void setOnDismissCallback(ActionMenuDismissListener listener){
		// Registers this menu as the PopupWindow's only dismiss listener.
		setOnDismissListener(this);
		dismissListener = listener;
	}

	/**
	 * Listener for item click
	 *
	 */
	public interface ActionMenuItemListener {
		void onItemClick(ActionMenu quickaction, int pos, int actionId);
	}
	/**
	 * Listener for on dismiss
	 *
	 */
	public interface ActionMenuDismissListener{
		void onDismiss();
	}

}
