/*
 * Holds two page indicator dot strings, normal and selected, set through setters only; toString is
 * the class's one readout and uses snake_case labels.
 */
package cn.com.synefen.theme.update.model.layout;

public class WorkspaceNavigation {

  private String workspacePageIndicatorDotNormal;
  /**
   * Set independently of the normal dot, so either can be null while the other is set.
   */
  private String workspacePageIndicatorDotSelected;

  public void setWorkspacePageIndicatorDotNormal(String workspacePageIndicatorDotNormal) {
    this.workspacePageIndicatorDotNormal = workspacePageIndicatorDotNormal;
  }

  public void setWorkspacePageIndicatorDotSelected(String workspacePageIndicatorDotSelected) {
    this.workspacePageIndicatorDotSelected = workspacePageIndicatorDotSelected;
  }

  @Override
  public String toString() {
    return "WorkspaceNavigation [workspace_page_indicator_dot_normal=" + workspacePageIndicatorDotNormal
        + ", workspace_page_indicator_dot_selected=" + workspacePageIndicatorDotSelected + "]";
  }
}
