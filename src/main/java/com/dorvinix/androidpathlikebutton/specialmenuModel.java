/*
 * Holds only one public integer field, Rid, and has no behavior.
 */
package com.dorvinix.androidpathlikebutton;

public class specialmenuModel
{
  public int Rid;
}
