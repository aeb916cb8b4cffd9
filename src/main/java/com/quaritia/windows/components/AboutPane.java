package com.quaritia.windows.components;

import eltanor.Pane;
import eltanor.Picture;
import eltanor.Text;
import eltanor.layout.TableLayout;

public class AboutPane extends Pane {

	public AboutPane() {
		setLayout(new TableLayout(1, 4, 4, 4, 4, 4, 4));
		Text lblProductName = new Text(
				"QuariTia-Version:1.1 Selenium Version:2.40 License:Apache License, Version 2.0");
		add(lblProductName);
		Picture imgCodoidLogo = new Picture(getClass(), "images/logo.png");
		add(imgCodoidLogo);
		Text lblCopyRight = new Text("\u00a9 2014 Examplesoft All Rights Reserved");
		add(lblCopyRight);
		Text lblCodoidWebSite = new Text("http://www.examplesoft.example");
		add(lblCodoidWebSite);
	}
}
