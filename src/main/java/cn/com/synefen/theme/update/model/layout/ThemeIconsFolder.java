/*
 * Holds three folder strings, the folder icon and the title and body backgrounds; only folderIcon
 * can be read back through a getter.
 */
package cn.com.synefen.theme.update.model.layout;

public class ThemeIconsFolder {
  private String folderIcon;
  private String folderTitleBg;
  private String folderBodyBg;

  public String getFolderIcon() {
    return folderIcon;
  }

  public void setFolderIcon(String folderIcon) {
    this.folderIcon = folderIcon;
  }

  public void setFolderTitleBg(String folderTitleBg) {
    this.folderTitleBg = folderTitleBg;
  }

  public void setFolderBodyBg(String folderBodyBg) {
    this.folderBodyBg = folderBodyBg;
  }

  @Override
  public String toString() {
    // All three values appear here, including the two that have no getter.
    return "ThemeIconsFolder [folderIcon=" + folderIcon + ", folderTitleBg=" + folderTitleBg + ", folderBodyBg=" + folderBodyBg
        + "]";
  }

}
