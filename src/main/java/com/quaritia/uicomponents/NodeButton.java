package com.quaritia.uicomponents;

import eltanor.Button;
import eltanor.Picture;
import eltanor.Text;

/**
 * 
 * Button of a node in the node panel; its first child is the Text holding the node port
 * 
 *
 */
public class NodeButton extends Button{

	public NodeButton(Text text, Picture picture){
		super(text, picture);
	}

}
