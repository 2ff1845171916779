/*
 * Holds five string values for the drawer search bar: a background, plus back and voice buttons
 * that each come in a normal and a pressed form. Setters overwrite without checks, and getters
 * return the stored reference.
 */
package cn.com.synefen.theme.update.model.layout;

public class DrawerSearchBar {

  /**
   * Each pressed field pairs with the field above it, but the two are set separately, so one can
   * be null while the other is set.
   */
  private String background;
  private String backButton;
  private String backButtonPressed;
  private String voiceButton;
  private String voiceButtonPressed;

  public String getBackground() {
    return background;
  }

  public void setBackground(String background) {
    this.background = background;
  }

  public String getBackButton() {
    return backButton;
  }

  public void setBackButton(String backButton) {
    this.backButton = backButton;
  }

  public String getBackButtonPressed() {
    return backButtonPressed;
  }

  public void setBackButtonPressed(String backButtonPressed) {
    this.backButtonPressed = backButtonPressed;
  }

  public String getVoiceButton() {
    return voiceButton;
  }

  public void setVoiceButton(String voiceButton) {
    this.voiceButton = voiceButton;
  }

  public String getVoiceButtonPressed() {
    return voiceButtonPressed;
  }

  public void setVoiceButtonPressed(String voiceButtonPressed) {
    this.voiceButtonPressed = voiceButtonPressed;
  }

  @Override
  public String toString() {
    // Labels each value with a drawerSearchBar prefix instead of the bare field name.
    return "DrawerSearchBar [drawerSearchBarBackground=" + background +
        "drawerSearchBarBackButton=" + backButton +
        "drawerSearchBarBackButtonPressed=" + backButtonPressed +
        "drawerSearchBarVoiceButton=" + voiceButton +
        "drawerSearchBarVoiceButtonPressed=" + voiceButtonPressed + "]";
  }
}
