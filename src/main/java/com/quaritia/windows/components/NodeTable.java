package com.quaritia.windows.components;

import eltanor.Table;
import eltanor.layout.TableLayout;

/**
 * 
 * Holds the node buttons in a grid
 * 
 *
 */
public class NodeTable extends Table{

	public NodeTable(){
		this.setLayout(new TableLayout(8,4,4,4,4,4,4));
	}

}
