package com.dorvinix.androidpathlikebutton;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Arc ("path-like") menu: a round menu button centred at the bottom of the view. A tap on it opens
 * the item buttons, one per model, on a half circle above it (first model on the left); a second
 * tap closes them. A tap on an item closes the menu and calls subMenuEvent with the item's index
 * in the model list. Closed, the view is only as tall as the button; open, it grows upwards.
 */
public class specialmenu extends ViewGroup
{
	private specialmenuCallBack callBack;
	private ImageView menuButton;
	private ArrayList<ImageView> items = new ArrayList<ImageView>();
	private boolean open = false;
	private int width, buttonSize, radius;

	/**
	 * @param screenWidth the view's width in px
	 * @param divider the button's side is screenWidth/divider*20/100 (the room Home keeps for it)
	 * @param models the items, in the order of the indexes given to subMenuEvent
	 * @param radius the distance in px from the button's centre to the items' centres, reduced
	 *            when the half circle would not fit the width
	 */
	public specialmenu(Context context, int screenWidth, int divider, ArrayList<specialmenuModel> models, int radius)
	{
		super(context);
		this.width = screenWidth;
		this.buttonSize = screenWidth / divider * 20 / 100;
		this.radius = Math.min(radius, screenWidth / 2 - buttonSize / 2);

		for (int i = 0; i < models.size(); i++)
		{
			final int index = i;
			ImageView item = new ImageView(context);
			item.setImageResource(models.get(i).Rid);
			item.setScaleType(ImageView.ScaleType.FIT_CENTER);
			item.setVisibility(View.GONE);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(false);
					if (callBack != null)
						callBack.subMenuEvent(index);
				}
			});
			items.add(item);
			addView(item);
		}

		menuButton = new ImageView(context);
		menuButton.setBackgroundResource(R.drawable.bgbutton);
		menuButton.setImageResource(R.drawable.menubutton);
		menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!open);
			}
		});
		addView(menuButton);
	}

	public void setspecialmenuCallBack(specialmenuCallBack callBack)
	{
		this.callBack = callBack;
	}

	private void setOpen(boolean open)
	{
		this.open = open;
		menuButton.setImageResource(open ? R.drawable.menubuttonpressed : R.drawable.menubutton);
		for (ImageView item : items)
			item.setVisibility(open ? View.VISIBLE : View.GONE);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int spec = MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(spec, spec);
		setMeasuredDimension(width, open ? buttonSize + radius : buttonSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int centerX = (r - l) / 2;
		int centerY = (b - t) - buttonSize / 2;
		int half = buttonSize / 2;
		menuButton.layout(centerX - half, centerY - half, centerX - half + buttonSize, centerY - half + buttonSize);

		if (!open)
			return;
		int n = items.size();
		for (int i = 0; i < n; i++)
		{
			// From 180 degrees (left) to 0 (right); a single item stands straight above.
			double angle = n == 1 ? Math.PI / 2 : Math.PI - i * Math.PI / (n - 1);
			int x = centerX + (int) Math.round(radius * Math.cos(angle));
			int y = centerY - (int) Math.round(radius * Math.sin(angle));
			items.get(i).layout(x - half, y - half, x - half + buttonSize, y - half + buttonSize);
		}
	}
}
