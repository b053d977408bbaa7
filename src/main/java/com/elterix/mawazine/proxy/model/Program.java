/*
 * Wraps a single list of stages; the setter keeps the caller's list reference and the getter
 * returns it.
 */
package com.elterix.mawazine.proxy.model;

import java.util.ArrayList;

public class Program 
{
	private ArrayList<Stage> Stages;

	public ArrayList<Stage> getStages()
	{
		return Stages;
	}

	public void setStages(ArrayList<Stage> stages) 
	{
		Stages = stages;
	}
	

}
