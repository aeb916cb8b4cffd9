/*
 * Builds a single-column panel that stacks four sections from top to bottom: a scrolling hub
 * table, the hub controls, a scrolling node table and a scrolling about pane. Both tables are
 * created first so that the controls can be handed them.
 */
package com.quaritia.windows;

import com.quaritia.windows.components.AboutPane;
import com.quaritia.windows.components.HubControls;
import com.quaritia.windows.components.HubTable;
import com.quaritia.windows.components.NodeTable;

import eltanor.Head;
import eltanor.Pane;
import eltanor.ScrollPanel;
import eltanor.layout.Metrics;
import eltanor.layout.TableLayout;

@SuppressWarnings("serial")
public class HubWindow extends Pane {
	
	private HubTable hubTable;
	private NodeTable nodeTable;
	private HubControls hubControls;

	public HubWindow() {
        setLayout(new TableLayout(1, 0, 0, 0, 0, 0, 0));
        
        // Hub Components
        hubTable = new HubTable();
        nodeTable = new NodeTable();
        
        ScrollPanel hubPanel = new ScrollPanel(hubTable);
        
        hubPanel.setHeader(new Head("Hub"));
        add(hubPanel);
        
        // This must come after both tables are constructed, and the order of the add calls fixes
        // the vertical order of the sections.
        hubControls = new HubControls(hubTable, nodeTable);
        add(hubControls);
        
        
        ScrollPanel nodePanel = new ScrollPanel(nodeTable) {
            // Ignores the width it is offered and always asks for 775 by 250.
            public Metrics getPreferredSize(int preferredWidth) {
                return new Metrics(775, 250);
            }
        };
        nodePanel.setHeader(new Head("Nodes"));
        add(nodePanel);
        
        
        ScrollPanel aboutPanel  = new ScrollPanel(new AboutPane());
        aboutPanel.setHeader(new Head("About QuariTia"));
        add(aboutPanel);
		
	}

}
