/*
 * Declares one callback that receives an integer menu id from its caller.
 */
package com.dorvinix.androidpathlikebutton;

public abstract interface specialmenuCallBack
{
  public abstract void subMenuEvent(int menuId);
}
