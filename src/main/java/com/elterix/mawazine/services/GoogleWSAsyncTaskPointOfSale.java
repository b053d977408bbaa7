package com.elterix.mawazine.services;

import com.elterix.mawazine.pojos.Step;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.PointOfSale;
import com.elterix.mawazine.ui.Localisation;

import java.util.ArrayList;

/**
 * The route task of GoogleWSAsyncTaskStage, run with the id of a point of sale.
 */
public class GoogleWSAsyncTaskPointOfSale extends GoogleWSAsyncTaskStage {

	public GoogleWSAsyncTaskPointOfSale(Localisation localisation) {
		super(localisation);
	}

	@Override
	protected ArrayList<Step> doInBackground(Integer... params) {
		PointOfSale pointOfSale = ProxyService.getInstance().getPointsDict().get(params[0]);
		return route(pointOfSale.getLatitude(), pointOfSale.getLongitude());
	}

}
