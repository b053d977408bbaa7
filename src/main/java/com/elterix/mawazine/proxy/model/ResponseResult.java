package com.elterix.mawazine.proxy.model;

/**
 * The envelope of every festival answer: Data, Status and ErrorMessage.
 */
public class ResponseResult<T> 
{
	public T Data;
	public String Status;
	public String ErrorMessage;
}
