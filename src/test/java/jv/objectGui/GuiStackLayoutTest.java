package jv.objectGui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.Panel;
import java.awt.Rectangle;

import jv.object.PsStackLayout;

import org.junit.jupiter.api.Test;

class GuiStackLayoutTest {
	@Test
	void rowSharesWidthByWeight() {
		Panel row = new Panel(new GuiStackLayout(0, 0));
		Button left = new Button("l"), right = new Button("r");
		row.add("Right Fill*4", right);
		row.add("Left Fill", left);
		row.setSize(500, 40);
		row.doLayout();
		assertEquals(new Rectangle(0, 0, 100, 40), left.getBounds());
		assertEquals(new Rectangle(100, 0, 400, 40), right.getBounds());
	}

	@Test
	void stackPlacesComponentsBelowEachOtherAtFullWidth() {
		Panel stack = new Panel(new PsStackLayout(3));
		Button a = new Button("a"), b = new Button("b");
		stack.add(a);
		stack.add(b);
		stack.setSize(200, 300);
		stack.doLayout();
		int h = a.getPreferredSize().height;
		assertEquals(new Rectangle(0, 0, 200, h), a.getBounds());
		assertEquals(new Rectangle(0, h+3, 200, b.getPreferredSize().height), b.getBounds());
	}
}
