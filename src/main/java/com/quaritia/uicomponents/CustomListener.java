package com.quaritia.uicomponents;

import java.lang.reflect.Method;

import eltanor.Widget;
import eltanor.event.Listener;

/**
 * 
 * Listener that calls the target's public one-argument method with the given widget
 * 
 *
 */
public class CustomListener extends Listener{

	private Object target;
	private Method method;
	private Widget parameter;

	/**
	 * The method is looked up here, so a missing one fails at once, wrapped unchecked.
	 */
	public CustomListener(Object target, String method, Widget parameter){
		this.target=target;
		this.parameter=parameter;
		try{
			this.method=target.getClass().getMethod(method, Widget.class);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	protected void invoke() throws Exception{
		this.method.invoke(this.target, this.parameter);
	}

}
