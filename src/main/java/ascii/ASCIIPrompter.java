package ascii;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JPanel;

import material.MaterialButton;
import material.MaterialColors;
import material.MaterialTextField;

/**
 * <code>JDialog</code>-based prompter class for getting console input
 * in graphical console applications.
 * <p>
 * This variant uses custom Material Design-styled components for the
 * user interface.
 *
 */
public class ASCIIPrompter extends JDialog
{
  private MaterialTextField textField;
  private MaterialButton continueButton;
  private MaterialButton cancelButton;
  private String inputValue = null;
  private CountDownLatch latch;

  /**
   * Constructor. Initializes and lays out the components of the prompter dialog.
   */
  public ASCIIPrompter()
  {
    // There is no owner frame. The final argument makes the dialog modal, which the blocking in
    // showPrompter relies on.
    super((Frame) null, "", true);

    // Initialize text field
    textField = new MaterialTextField("");
    // The field is enabled only while a prompt is open. It starts disabled here and is disabled
    // again in the finally block.
    textField.setEnabled(false);
    textField.setColumns(32); 

    // Initialize buttons
    continueButton = new MaterialButton("Continue");
    cancelButton = new MaterialButton("Cancel");

    // Both buttons get the wider of the two preferred widths and Continue's height, so they render
    // the same size.
    int continuePreferredWidth = continueButton.getPreferredSize().width;
    int cancelPreferredWidth = cancelButton.getPreferredSize().width;
    int maxButtonWidth = Math.max(continuePreferredWidth, cancelPreferredWidth);
    int buttonHeight = continueButton.getPreferredSize().height; 

    Dimension fixedButtonSize = new Dimension(maxButtonWidth, buttonHeight);

    // The wrapper's fixed preferred size is what FlowLayout honours. The button only fills the
    // wrapper, so the equal width comes from here.
    JPanel continueButtonWrapper = new JPanel(new BorderLayout());
    continueButtonWrapper.setPreferredSize(fixedButtonSize);
    continueButtonWrapper.setMinimumSize(fixedButtonSize);
    continueButtonWrapper.setMaximumSize(fixedButtonSize);
    continueButtonWrapper.setBackground(MaterialColors.BACKGROUND_DEFAULT); 
    continueButtonWrapper.add(continueButton, BorderLayout.CENTER);

    JPanel cancelButtonWrapper = new JPanel(new BorderLayout());
    cancelButtonWrapper.setPreferredSize(fixedButtonSize);
    cancelButtonWrapper.setMinimumSize(fixedButtonSize);
    cancelButtonWrapper.setMaximumSize(fixedButtonSize);
    cancelButtonWrapper.setBackground(MaterialColors.BACKGROUND_DEFAULT); 
    cancelButtonWrapper.add(cancelButton, BorderLayout.CENTER);

    // --- Set Action Listeners ---
    continueButton.addActionListener(e -> {
      // The value must be stored before disposePrompter counts down the latch; otherwise the
      // waiting thread could read null.
      inputValue = textField.getText();
      disposePrompter();
    });

    cancelButton.addActionListener(e -> {
      inputValue = null; // Canceled
      disposePrompter();
    });

    // Handle window close button (X)
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        inputValue = null; // Treat close as cancel
        disposePrompter();
      }
    });

    // --- Layout Components within the Dialog (using JPanel with GridBagLayout) ---
    // Main content panel for dialog
    JPanel mainContentPanel = new JPanel(new GridBagLayout());
    mainContentPanel.setBackground(MaterialColors.BACKGROUND_DEFAULT);
    mainContentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20)); // Add clean margin

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.fill = GridBagConstraints.NONE;

    // Top glue for vertical centering
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The top and bottom glue rows both weigh 0.5, so extra height is split evenly and the middle
    // rows stay vertically centered.
    gbc.weighty = 0.5; // Allow this to push content
    gbc.fill = GridBagConstraints.BOTH; // Fill available vertical space
    mainContentPanel.add(Box.createVerticalGlue(), gbc);

    // Text field
    gbc.gridy = 1;
    gbc.weighty = 0.0; // Reset weighty
    gbc.weightx = 0.0; // Text field should not expand horizontally
    gbc.anchor = GridBagConstraints.CENTER; // Center horizontally
    gbc.fill = GridBagConstraints.NONE; // Keep preferred size
    mainContentPanel.add(textField, gbc);

    // Buttons
    gbc.gridy = 2;
    // These insets persist in the shared constraints until they are reset for the bottom glue row.
    // The weights from the text-field row still apply to this row.
    gbc.insets = new Insets(10, 0, 0, 0); // Padding from text field
    gbc.anchor = GridBagConstraints.CENTER; // Center horizontally
    JPanel buttonContainerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
    buttonContainerPanel.setBackground(MaterialColors.BACKGROUND_DEFAULT);
    buttonContainerPanel.add(continueButtonWrapper);
    buttonContainerPanel.add(cancelButtonWrapper);
    mainContentPanel.add(buttonContainerPanel, gbc);

    // Bottom glue for vertical centering
    gbc.gridy = 3;
    gbc.weighty = 0.5; // Allow this to push content
    gbc.fill = GridBagConstraints.BOTH; // Fill available vertical space
    gbc.insets = new Insets(0, 0, 0, 0); // Reset insets
    mainContentPanel.add(Box.createVerticalGlue(), gbc);

    // Add mainContentPanel to dialog's content pane
    add(mainContentPanel, BorderLayout.CENTER);

    // Set overall dialog background
    getContentPane().setBackground(MaterialColors.BACKGROUND_DEFAULT);
    getRootPane().setBorder(BorderFactory.createLineBorder(MaterialColors.BORDER_DEFAULT, 1)); // Subtle border

    pack(); // Pack components into the dialog
    // This is set after pack, so the packed size stands unless it is smaller than 350 by 200.
    setMinimumSize(new Dimension(350, 200)); // Minimum dialog size
    setLocationRelativeTo(null); // Center on screen initially
  }

  /**
   * Disposes the dialog and releases the latch to unblock the waiting thread.
   */
  private void disposePrompter()
  {
    dispose();
    // The window can be closed before any prompt has run, and then no latch exists yet.
    if (latch != null) {
      latch.countDown();
    }
  }

  /**
   * Sets the label shown over the text field.
   *
   * @param s Label text for the text field.
   */
  public void setLabel(String s)
  {
    textField.setLabel(s);
  }

  /**
   * Core method to display the prompter and wait for user input.
   * This method blocks until the user submits input, cancels, or closes the dialog.
   *
   * @param dialogTypeName A descriptive string for the dialog title (e.g., "int", "string").
   * @return The string entered by the user, or <code>null</code> if the input was aborted
   * (e.g., dialog closed via 'X' button, or 'Cancel' button clicked).
   */
  private String showPrompter(String dialogTypeName)
  {
    super.setTitle("ASCIIPrompter - Reading " + dialogTypeName); // Set dialog title
    textField.setText(""); // Clear text field
    textField.setEnabled(true); // Enable text field for input
    textField.requestFocusInWindow(); // Request focus to text field
    // Clearing the value first means a cancel or close never returns the previous prompt's text.
    this.inputValue = null; // Reset input value for this prompt
    // A CountDownLatch cannot be reset after reaching zero, so every prompt needs a fresh one with
    // a count of 1.
    this.latch = new CountDownLatch(1); // Reset and recreate the latch for the new blocking call

    // A modal dialog blocks this call until it is hidden, and every way out of the dialog goes
    // through disposePrompter.
    setVisible(true); // Show the modal dialog (blocks until it is disposed)

    try {
      // On a normal close, the listener hides the dialog before counting down, so the caller can
      // leave setVisible a moment early; waiting here closes that gap. Because inputValue is
      // written before countDown, the await also makes that write visible to this thread.
      latch.await(); // Wait for the latch to be counted down
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt(); // Restore the interrupted status
      // An interrupt is reported like a cancel, so the caller gets null even if text had been
      // typed.
      inputValue = null; // Treat as canceled if interrupted
    } finally {
      textField.setEnabled(false); // Disable text field after prompt
      this.latch = null; // Clear latch reference
    }
    return inputValue;
  }

  /**
   * Reads the next string from the keyboard reflecting user input provided by
   * the showed prompter.
   *
   * @return The string read from the keyboard or <code>null</code> if the input was aborted.
   */
  public String readString()
  {
    return showPrompter("string");
  }

  /**
   * Reads the next integer from the keyboard reflecting user input provided by
   * the showed prompter.
   *
   * @return The integer read from the keyboard or <code>0</code> if input was not successfully parsed or aborted.
   */
  public int readInt()
  {
    String input = showPrompter("int");
    try {
      // Surrounding spaces are trimmed. Text that is not a number, or is out of range (for example
      // "3000000000"), returns 0, the same as a typed 0 or a cancel.
      return input != null ? Integer.parseInt(input.trim()) : 0;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Reads the next long integer from the keyboard reflecting user input provided by
   * the showed prompter.
   *
   * @return The long read from the keyboard or <code>0</code> if input was not successfully parsed or aborted.
   */
  public long readLong()
  {
    String input = showPrompter("long");
    try {
      return input != null ? Long.parseLong(input.trim()) : 0;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Reads the next short  from the keyboard reflecting user input provided by
   * the showed prompter.
   *
   * @return The short read from the keyboard or <code>0</code> if input was not successfully parsed or aborted.
   */
  public short readShort()
  {
    String input = showPrompter("short");
    try {
      return input != null ? Short.parseShort(input.trim()) : 0;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Reads the next byte integer from the keyboard reflecting user input provided by
   * the showed prompter.
   *
   * @return The byte read from the keyboard or <code>0</code> if input was not successfully parsed or aborted.
   */
  public byte readByte()
  {
    String input = showPrompter("byte");
    try {
      // Values outside -128 to 127, such as "200", fail to parse and give 0.
      return input != null ? Byte.parseByte(input.trim()) : 0;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Reads the next floating-point value from the keyboard reflecting user input provided by
   * the showed prompter.
   *
   * @return The float read from the keyboard or <code>0.0f</code> if input was not successfully parsed or aborted.
   */
  public float readFloat()
  {
    String input = showPrompter("float");
    try {
      return input != null ? Float.parseFloat(input.trim()) : 0.0f;
    } catch (NumberFormatException e) {
      return 0.0f;
    }
  }

  /**
   * Reads the next double-precision floating-point value from the keyboard reflecting
   * user input provided by the showed prompter.
   *
   * @return The double value read from the keyboard or <code>0.0</code> if input was not successfully parsed
   * or aborted.
   */
  public double readDouble()
  {
    String input = showPrompter("double");
    try {
      return input != null ? Double.parseDouble(input.trim()) : 0.0;
    } catch (NumberFormatException e) {
      return 0.0;
    }
  }

  /**
   * Reads the next character from the keyboard reflecting user input provided by
   * the showed prompter.
   *
   * @return The char read from the keyboard or <code>'0'</code> if input was empty or aborted.
   */
  public char readChar()
  {
    String input = showPrompter("char");
    // The input is not trimmed, so a leading space returns ' '. Only the first character is used,
    // so "abc" gives 'a'. The fallback is the digit character '0', not the null character.
    if (input != null && !input.isEmpty())
      return input.charAt(0);
    else
      return '0';
  }

  /**
   * Reads the next boolean from the keyboard reflecting user input provided by
   * the showed prompter.
   *
   * @return The boolean read from the keyboard or <code>false</code> if input was not valid or aborted.
   */
  public boolean readBoolean()
  {
    String input = showPrompter("boolean");
    if (input == null)
      return false;
    // Only "true", in any case, gives true. Input such as "yes" or "1" gives false.
    return Boolean.parseBoolean(input.trim());
  }

  /**
   * Example usage of the ASCIIPrompter.
   */
  public static void main(String[] args)
  {

    ASCIIPrompter prompter = new ASCIIPrompter();
    prompter.setLabel("Enter an integer value, please!");
    int x = prompter.readInt();
    System.out.println("You entered (int): " + x);

    System.out.println("\nReading string...");
    prompter.setLabel("Type some text here...");
    String s = prompter.readString();
    System.out.println("You entered (String): " + (s != null ? s : "null"));

    System.out.println("\nReading double...");
    prompter.setLabel("Provide a decimal number:");
    double d = prompter.readDouble();
    System.out.println("You entered (double): " + d);

    System.out.println("\nReading boolean...");
    prompter.setLabel("Enter 'true' or 'false':");
    boolean b = prompter.readBoolean();
    System.out.println("You entered (boolean): " + b);

    System.out.println("\nReading char...");
    prompter.setLabel("Just one character, please:");
    char c = prompter.readChar();
    System.out.println("You entered (char): " + c);

    System.out.println("\nReading long...");
    prompter.setLabel("A large integer value:");
    long l = prompter.readLong();
    System.out.println("You entered (long): " + l);

    System.out.println("\nReading short...");
    prompter.setLabel("A smaller integer:");
    short sh = prompter.readShort();
    System.out.println("You entered (short): " + sh);

    System.out.println("\nReading byte...");
    prompter.setLabel("A tiny integer (-128 to 127):");
    byte bt = prompter.readByte();
    System.out.println("You entered (byte): " + bt);

    System.exit(0);
  }
}
