package com.elterix.mawazine.util;

import com.elterix.mawazine.proxy.model.Stage;

import java.util.Comparator;

/**
 * Orders stages: 0 alphabetically by name (case ignored, as Artistes lists them by stage), any
 * other value by stage id (the Stages screen).
 */
public class CustomComparatorStage implements Comparator<Stage> {

	private int order;

	public CustomComparatorStage(int order) {
		this.order = order;
	}

	@Override
	public int compare(Stage s1, Stage s2) {
		if (order == 0) {
			return s1.getStageName().compareToIgnoreCase(s2.getStageName());
		}
		return Integer.compare(s1.getStageId(), s2.getStageId());
	}
}
