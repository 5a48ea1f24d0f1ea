package material;

import javax.swing.JSlider;

public class MaterialSlider extends JSlider {

    public MaterialSlider() { 
        // Range 0..100, starting at 0, with the value label shown.
        this(0, 100, 0, true); // Par défaut, afficher la valeur
    }

    // Constructeur acceptant l'indicateur d'affichage de la valeur
    public MaterialSlider(int min, int max, int value, boolean showValue) {
        super(min, max, value);
        // Passer l'indicateur au constructeur de MaterialSliderUI
        setUI(new MaterialSliderUI(this, showValue));
        setOpaque(false);
        setBackground(MaterialColors.BACKGROUND_DEFAULT);
    }
}
