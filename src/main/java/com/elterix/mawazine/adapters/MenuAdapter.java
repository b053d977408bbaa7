/*
 * Backs an expandable menu list in which each Groupe is a header row and the entries of its
 * getObjets() list are Menu child rows. Group rows show the group's name and icon plus a direction
 * indicator that follows the expanded state. Child rows show the menu name and an icon picked by
 * position from two parallel tables, one for the selected look and one for the normal look. The
 * child at the group and child indexes given to the constructor gets the selected icon, a dark
 * text colour and the active background, while every other child gets the plain background.
 */
package com.elterix.mawazine.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.pojos.Groupe;
import com.elterix.mawazine.pojos.Menu;

import java.util.ArrayList;

public class MenuAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Each Groupe supplies its children through getObjets(), and getChildView casts them to Menu,
	 * so that list must hold only Menu objects.
	 */
	private ArrayList<Groupe> groupes;
    private LayoutInflater inflater;
    /**
     * The highlighted child is the pair (goupePositionSelected, positionSelected); both are set
     * only in the constructor, so the highlight does not move while this adapter lives.
     */
    private int positionSelected;
    private int goupePositionSelected;
	
    public MenuAdapter(Context context, ArrayList<Groupe> groupes, int positionSelected, int goupePositionSelected) {
		super();
		this.groupes = groupes;
		this.positionSelected = positionSelected;
		this.goupePositionSelected = goupePositionSelected;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Object getChild(int gPosition, int cPosition) {
		return groupes.get(gPosition).getObjets().get(cPosition);
	}

	@Override
	public long getChildId(int gPosition, int cPosition) {
		// Ids are the raw child position, so children at the same index in different groups share
		// an id; groups likewise use their own index.
		return cPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Menu menu = (Menu)getChild(groupPosition, childPosition);
		
		ChildViewHolder childViewHolder = new ChildViewHolder();
        // A new row is inflated on every call rather than reusing convertView, so each row starts
        // from the layout defaults; this matters because the unselected branch below never resets
        // the text colour set in the selected branch.
        convertView = inflater.inflate(R.layout.listmenu_layout, null);
        childViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_menu);
		childViewHolder.name = (TextView) convertView.findViewById(R.id.name_menu);
		convertView.setTag(childViewHolder);
		childViewHolder.name.setText(menu.getName());
		
		// Both indexes must match because child positions repeat across groups: with selection (0,
		// 2), child 2 of group 1 fails the group check and is drawn unselected.
		if(goupePositionSelected == groupPosition && positionSelected==childPosition){
			// The icon tables take the child position first and the group second.
			childViewHolder.icon.setImageResource(idResouceSelected(childPosition, groupPosition));
			childViewHolder.name.setTextColor(Color.parseColor("#04293d"));
			convertView.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.menubgactive));
		}
		else{
			childViewHolder.icon.setImageResource(idResouceUnselected(childPosition, groupPosition));
			convertView.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.menubg));
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int gPosition) {
		return groupes.get(gPosition).getObjets().size();
	}

	@Override
	public Object getGroup(int gPosition) {
		return groupes.get(gPosition);
	}

	@Override
	public int getGroupCount() {
		return groupes.size();
	}

	@Override
	public long getGroupId(int gPosition) {
		return gPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Groupe groupe = (Groupe)getGroup(groupPosition);
        GroupViewHolder gholder;
        
        // Group rows, unlike child rows, reuse a recycled view and its GroupViewHolder tag, so
        // every field must be set again below.
        if (convertView == null) {
            gholder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.group_row, null);
            gholder.textViewGroup = (TextView) convertView.findViewById(R.id.name_groupe);
            gholder.icon = (ImageView) convertView.findViewById(R.id.icon_groupe);
            gholder.iconDirection = (ImageView) convertView.findViewById(R.id.icon_direction_groupe);
            convertView.setTag(gholder);
        } else {
            gholder = (GroupViewHolder) convertView.getTag();
        }
        gholder.textViewGroup.setText(groupe.getNom());
        gholder.icon.setImageResource(groupe.getIdBitmap());
        // The direction indicator is chosen from isExpanded each time the row is bound: moins when
        // collapsed, plus when expanded.
        if(!isExpanded){
        	gholder.iconDirection.setImageDrawable(convertView.getResources().getDrawable(R.drawable.moins));
        } else {
        	gholder.iconDirection.setImageDrawable(convertView.getResources().getDrawable(R.drawable.plus));
        }
        
        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ChildViewHolder {
		public ImageView icon;
        public TextView name;
    }
	
	class GroupViewHolder {
		public ImageView icon;
        public TextView textViewGroup;
        public ImageView iconDirection;
    }
	
	/**
	 * Icon table keyed by child position. Group 0 has entries 0 to 11, and every other group has
	 * entries 0 to 2. Positions 2 and 3 of group 0 share the music icon. Any position without a
	 * case returns 0. The entries must follow the order of the menu children.
	 */
	private int idResouceSelected(int position, int groupe){
		int idResource = 0;
		if(groupe == 0){
			switch (position) {
				case 0:
					idResource = R.drawable.home_sel;
					break;
				case 1:
					idResource = R.drawable.cal_sel;
					break;
				case 2:
					idResource = R.drawable.music_sel;
					break;
				case 3:
					idResource = R.drawable.music_sel;
					break;
				case 4:
					idResource = R.drawable.scene_sel;
					break;
				case 5:
					idResource = R.drawable.pin_sel;
					break;
				case 6:
					idResource = R.drawable.billet_sel;
					break;
				case 7:
					idResource = R.drawable.favoris_sel;
					break;
				case 8:
					idResource = R.drawable.news_sel;
					break;
				case 9:
					idResource = R.drawable.media_sel;
					break;
				case 10:
					idResource = R.drawable.i_sel;
					break;
				case 11:
					idResource = R.drawable.social_sel;
					break;
			}
		} else {
			switch (position) {
				case 0:
					idResource = R.drawable.logom;
					break;
				case 1:
					idResource = R.drawable.cal_sel;
					break;
				case 2:
					idResource = R.drawable.music_sel;
					break;
			}
		}
		return idResource;
	}
	
	/**
	 * Unselected counterpart of idResouceSelected, with the same positions and the same fallback
	 * of 0; the two tables must change together, and outside group 0 position 0 shows logom in
	 * both states.
	 */
	private int idResouceUnselected(int position, int groupe){
		int idResource = 0;
		if(groupe == 0){
			switch (position) {
				case 0:
					idResource = R.drawable.home;
					break;
				case 1:
					idResource = R.drawable.cal;
					break;
				case 2:
					idResource = R.drawable.music;
					break;
				case 3:
					idResource = R.drawable.music;
					break;
				case 4:
					idResource = R.drawable.scene;
					break;
				case 5:
					idResource = R.drawable.pin;
					break;
				case 6:
					idResource = R.drawable.billet;
					break;
				case 7:
					idResource = R.drawable.favoris;
					break;
				case 8:
					idResource = R.drawable.news;
					break;
				case 9:
					idResource = R.drawable.media;
					break;
				case 10:
					idResource = R.drawable.i;
					break;
				case 11:
					idResource = R.drawable.social;
					break;
			}
		} else {
			switch (position) {
				case 0:
					idResource = R.drawable.logom;
					break;
				case 1:
					idResource = R.drawable.cal;
					break;
				case 2:
					idResource = R.drawable.music;
					break;
			}
		}
		return idResource;
	}

}
