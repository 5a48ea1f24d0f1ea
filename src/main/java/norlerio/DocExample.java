/*
 * Opens a small launcher window holding one green button. Each click builds a fresh list of three
 * MethodDoc entries from hardcoded names, types, signature strings, descriptions and parameter
 * notes, then hands the list to a new JavaDocViewer and makes it visible. A mouse listener darkens
 * the button while the pointer is over it and restores the base shade on exit. The main method
 * creates the frame on the Swing event dispatch thread, and the layout keeps the button centered
 * in a white panel.
 */
package norlerio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DocExample extends JFrame {

    public DocExample() {
        setTitle("JavaDoc Viewer Launcher");
        setSize(400, 200);
        // Closing this frame ends the whole JVM, so any viewer windows opened from it close as
        // well.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // A null reference component centers the 400 by 200 frame on the screen.
        setLocationRelativeTo(null);

        JButton openDocButton = new JButton("Open Generated Documentation");
        openDocButton.setFont(new Font("Arial", Font.BOLD, 16));
        openDocButton.setBackground(new Color(60, 179, 113));
        openDocButton.setForeground(Color.WHITE);
        // Focus painting is turned off, and the empty border replaces the look-and-feel border
        // with 10 pixels of padding above and below and 20 at each side.
        openDocButton.setFocusPainted(false);
        openDocButton.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        openDocButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Opaque painting makes the custom background fill the button area; some look-and-feels
        // leave the background unpainted otherwise.
        openDocButton.setOpaque(true);
        
        // Hover feedback: entering swaps to a darker green and exiting restores the exact color
        // set above, so both values must change together if the base color changes.
        openDocButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                openDocButton.setBackground(new Color(50, 150, 90));
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                openDocButton.setBackground(new Color(60, 179, 113));
            }
        });

        openDocButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new list and a new viewer are built on every click, so repeated clicks open
                // separate viewer windows with identical content.
                List<MethodDoc> methods = new ArrayList<>();

                MethodDoc calculateSumMethod = new MethodDoc(
                        "calculateSum",
                        "double",
                        "double a, double b",
                        " Calculates the sum of two double values.  Calculates the sum of two double values.  Calculates the sum of two double values.  Calculates the sum of two double values.", 
                        """
                        This method takes two double values and returns their sum.

                        ```java
                        // Example usage of calculateSum
                        double num1 = 10.5;
                        double num1 = 10.5;
                        double num2 = 20.3;
                        double result = calculateSum(num1, num2);
                        System.out.println("Sum: " + result); // Output: Sum: 30.8
                        ```

                        It handles floating-point arithmetic. For more complex or precise operations. This method does not throw any checked exceptions.
                        """
                );
                // Parameter descriptions are registered separately from the signature string;
                // DocPanel builds its parameter table from the map returned by getParameters, not
                // from the signature text.
                calculateSumMethod.addParameter("a", "The first double value.");
                calculateSumMethod.addParameter("b", "The second double value.");
                methods.add(calculateSumMethod);


                MethodDoc greetUserMethod = new MethodDoc(
                        "greetUser",
                        "String",
                        "String name",
                        "Generates <code>MyUtilityClass</code> a personalized greeting message.", 
                        """
                        This method constructs a greeting string for the provided user name.

                        ```java
                        // Example usage of greetUser
                        String userName = "Alice";
                        String greeting = greetUser(userName);
                        System.out.println(greeting); // Output: Hello, Alice! Welcome.
                        ```

                        The greeting format is "Hello, [name]! Welcome.".
                        It ensures that the name is not null or empty.
                        """
                );
                greetUserMethod.addParameter("name", "The name of the user to greet.");
                methods.add(greetUserMethod);


                MethodDoc multiplyNumbersMethod = new MethodDoc(
                        "multiplyNumbers",
                        "int",
                        "int x, int y, double z, String w, boolean v, int x, int y, double z, String w, boolean v,"
                        + "int x, int y, double z, String w, boolean v",
                        "Multiplies two umbers. Multiplies two integer numbers.", // Short description
                        """
                        This method performs multiplication of two integers.

                        ```java
                        // Example usage
                        int val1 = 5;
                        int val2 = 7;
                        int product = multiplyNumbers(val1, val2);
                        System.out.println("Product: " + product); // Output: Product: 35
                        ```

                        Consider potential integer overflow
                        """
                );
                multiplyNumbersMethod.addParameter("x", "The first integer factor.");
                multiplyNumbersMethod.addParameter("y", "The second integer factor.");
                methods.add(multiplyNumbersMethod);

                // The viewer receives the list only after all three entries and their parameters
                // have been added.
                JavaDocViewer docViewer = new JavaDocViewer(methods);
                docViewer.setVisible(true);
            }
        });

        JPanel panel = new JPanel();
        // GridBagLayout with default constraints places the single button at the center of the
        // panel, whatever the frame size.
        panel.setLayout(new GridBagLayout());
        panel.add(openDocButton);

        add(panel, BorderLayout.CENTER);
        getContentPane().setBackground(Color.WHITE);
    }

    public static void main(String[] args) {
        // invokeLater defers frame construction to the event dispatch thread, where Swing
        // components are meant to be created and shown.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new DocExample().setVisible(true);
            }
        });
    }
}
