package material;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Un conteneur pour un groupe de boutons radio qui maintient l'exclusivité de sélection.
 * Ce composant hérite de JPanel et organise les boutons radio qu'il contient.
 * Inclut une bordure titrée automatique avec le titre spécifié.
 */
public class MaterialRadioGroup extends JPanel {

    /**
     * Preferred width is clamped to 150..450 px; the maximum width is always forced to MAX_WIDTH.
     */
    private static final int MAX_WIDTH = 450; 
    private static final int MIN_WIDTH = 150; 

    /**
     * Selecting one button in this group deselects the others.
     */
    private ButtonGroup buttonGroup;
    /**
     * Holds only MaterialRadioButton children, in insertion order; setVerticalLayout rebuilds the
     * panel's children from this list alone.
     */
    private List<MaterialRadioButton> radioButtons;
    private boolean verticalLayout = false; // Par défaut, layout horizontal
    private String title = ""; // Titre par défaut

    /**
     * Construit un nouveau groupe de boutons radio avec une disposition horizontale par défaut.
     */
    public MaterialRadioGroup() {
        this(false); // Délégue au constructeur qui accepte le paramètre
    }
    
    /**
     * Construit un nouveau groupe de boutons radio.
     * @param verticalLayout true pour une disposition verticale, false pour horizontale
     */
    public MaterialRadioGroup(boolean verticalLayout) {
        this.verticalLayout = verticalLayout;
        setOpaque(false);
        buttonGroup = new ButtonGroup();
        radioButtons = new ArrayList<>();
        // Must run after verticalLayout is assigned, since it picks the layout from that flag.
        updateLayout();
    }
    
    /**
     * Construit un nouveau groupe de boutons radio avec un titre.
     * @param verticalLayout true pour une disposition verticale, false pour horizontale
     * @param title le titre à afficher dans la bordure
     */
    public MaterialRadioGroup(boolean verticalLayout, String title) {
        this(verticalLayout);
        // Runs after the delegated constructor, so the border is applied on top of the default
        // empty-title state.
        setTitle(title);
    }
    
    /**
     * Met à jour le layout en fonction de l'orientation.
     */
    private void updateLayout() {
        if (verticalLayout) {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        } else {
            setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
        }
    }
    
    /**
     * Définit le titre de la bordure.
     * @param title le nouveau titre
     */
    public void setTitle(String title) {
        // A null title is stored as "" so applyMaterialBorder can test isEmpty without a null
        // check.
        this.title = title != null ? title : "";
        applyMaterialBorder();
        revalidate();
        repaint();
    }
    
    /**
     * Retourne le titre actuel.
     * @return le titre de la bordure
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * Applique la bordure Material avec le titre configuré.
     */
    private void applyMaterialBorder() {
        // An empty title gives plain 10/15 px padding instead of a titled border.
        if (title.isEmpty()) {
            // Bordure simple sans titre
            super.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
        } else {
            // Bordure titrée avec la couleur primaire
            Font titleFont = new Font("Segoe UI", Font.PLAIN, 12);
            Border lineBorder = BorderFactory.createLineBorder(MaterialColors.PRIMARY_500, 2);
            // Utilise MultilineTitledBorder au lieu de TitledBorder standard
            Border multilineBorder = new MultilineTitledBorder(
                title, 
                titleFont, 
                MaterialColors.PRIMARY_500, 
                lineBorder
            );
            super.setBorder(multilineBorder);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // For example, a natural width of 600 becomes 450 and 90 becomes 150; the height is left
        // unchanged.
        Dimension size = super.getPreferredSize();
        
        // Limite de la largeur maximale
        if (size.width > MAX_WIDTH) {
            size.width = MAX_WIDTH;
        }
        
        // Limite de la largeur minimale
        if (size.width < MIN_WIDTH) {
            size.width = MIN_WIDTH;
        }
        
        return size;
    }
    
    @Override
    public Dimension getMaximumSize() {
        // The width is set to 450 whatever the superclass returns, so a stretching parent layout
        // never widens the group past it.
        Dimension size = super.getMaximumSize();
        
        // Limite la largeur maximale
        size.width = MAX_WIDTH;
        
        return size;
    }
    
    /**
     * Définit si le layout doit être vertical ou horizontal.
     * @param verticalLayout true pour une disposition verticale, false pour horizontale
     */
    public void setVerticalLayout(boolean verticalLayout) {
        if (this.verticalLayout != verticalLayout) {
            this.verticalLayout = verticalLayout;
            // Also removes the spacing struts, which are recreated below for the new orientation.
            removeAll();
            updateLayout();
            
            // Réajouter tous les boutons radio dans le nouvel ordre
            for (MaterialRadioButton rb : radioButtons) {
                // Si nous passons à un layout vertical, ajouter un espacement
                if (verticalLayout && getComponentCount() > 0) {
                    add(Box.createVerticalStrut(10));
                }
                // Calls the superclass add so the button is not registered again in buttonGroup or
                // appended to radioButtons while that list is being iterated.
                super.add(rb);
            }
            
            revalidate();
            repaint();
        }
    }
    
    @Override
    public Component add(Component comp) {
        // Si c'est un MaterialRadioButton, le gérer spécialement
        if (comp instanceof MaterialRadioButton) {
            MaterialRadioButton radioButton = (MaterialRadioButton) comp;
            buttonGroup.add(radioButton);
            radioButtons.add(radioButton);
            
            // Si layout vertical, ajouter un espace entre les boutons
            if (verticalLayout && getComponentCount() > 0) {
                super.add(Box.createVerticalStrut(8));
            }
        } else {
            // Pour les autres composants (comme un label), ajoutons un avertissement
            // mais permettons l'ajout quand même
            System.err.println("Warning: Adding a non-MaterialRadioButton component directly to MaterialRadioGroup. It will not be managed by the ButtonGroup.");
        }
        
        // Ajouter le composant via la méthode parente
        Component addedComp = super.add(comp);
                
        // Forcer une revalidation du layout
        revalidate();
        repaint();
        
        return addedComp;
    }

    /**
     * Retourne le bouton radio sélectionné dans ce groupe.
     * @return le bouton sélectionné, ou null si aucun n'est sélectionné
     */
    public MaterialRadioButton getSelectedRadioButton() {
        // Returns the first selected button in insertion order; null for an empty group or no
        // selection.
        for (MaterialRadioButton rb : radioButtons) {
            if (rb.isSelected()) {
                return rb;
            }
        }
        return null;
    }
    
    /**
     * Retourne le texte du bouton radio sélectionné.
     * @return le texte du bouton sélectionné, ou null si aucun n'est sélectionné
     */
    public String getSelectedText() {
        MaterialRadioButton selected = getSelectedRadioButton();
        return selected != null ? selected.getText() : null;
    }
    
    /**
     * Sélectionne le bouton radio avec le texte spécifié.
     * @param text le texte du bouton à sélectionner
     */
    public void setSelectedByText(String text) {
        // A null text clears the selection instead of matching anything.
        if (text == null) {
            buttonGroup.clearSelection();
            return;
        }
        
        // The first button whose text matches wins; with no match the current selection is kept.
        for (MaterialRadioButton rb : radioButtons) {
            if (rb.getText() != null && rb.getText().equals(text)) {
                rb.setSelected(true);
                break;
            }
        }
    }
    
    /**
     * Désélectionne tous les boutons dans ce groupe.
     */
    public void clearSelection() {
        buttonGroup.clearSelection();
    }
    
    /**
     * Retourne la liste des boutons radio dans ce groupe.
     * @return une copie de la liste des boutons radio
     */
    public List<MaterialRadioButton> getRadioButtons() {
        // A copy, so callers cannot add or remove entries in the internal list.
        return new ArrayList<>(radioButtons);
    }
}
