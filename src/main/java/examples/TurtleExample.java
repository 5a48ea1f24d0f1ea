package examples;

import brock.Colour;
import brock.Turtle;
import brock.TurtleDisplayer;

public class TurtleExample {
	public static void main(String[] args) {
		Turtle turtle1 = new Turtle();
		
		TurtleDisplayer d = new TurtleDisplayer(turtle1);		
		d.placeTurtle(turtle1);
		d.waitForUser();
		
		// Enables degree system
		turtle1.useDegree();
		
		// Sets pen to down
		turtle1.penDown();
		
		// Sets pen colour
		turtle1.setPenColour(Colour.MAGENTA);
		
		// Sets fill colour
		turtle1.setFillColour(Colour.RED);
		
		// Fills shape
		turtle1.beginFill();
		// With degrees enabled, four 100-unit sides and 90-degree right turns trace a square and
		// end at the starting heading.
		for(int i=0; i<4; i++){
		turtle1.forward(100);
		turtle1.right(90);
		}
		turtle1.endFill();
		
		turtle1.setBackground(Colour.BLACK);
		
		// Reactivate's the pen 
		turtle1.penDown();
		
		// Sets fill colour again
		turtle1.setFillColour(Colour.RED);
		
	}
}
