/*
 * Holds one theme entry's metadata as plain strings, a list of preview image URIs and an integer
 * description length. Values go in through setters and come out through getters. Instances can
 * pass through Java serialization, and toString gives a one-line dump of every field for logging.
 */
package cn.com.synefen.theme.update.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization only succeeds when the List assigned to previewImageUris is itself serializable;
 * otherwise writing the object throws NotSerializableException.
 */
public class ThemeItem implements Serializable {

  /**
   * Fixed at 1, so streams written earlier stay readable after compatible field changes; an
   * incompatible change to the field layout calls for a new value.
   */
  private static final long serialVersionUID = 1L;
  private String themeItemId;
  private String name;
  private String themeType;
  private String designer;
  private String author;
  private String version;
  private String updateTime;
  private String size;
  private String cover;
  private String themeUri;
  /**
   * Stored by reference: the setter keeps the caller's list as is, so later changes to that list
   * show through getPreviewImageUris and toString.
   */
  private List<String> previewImageUris;
  /**
   * Set on its own and never computed from description, so the two can hold different values; it
   * stays 0 until setDescriptionLength is called.
   */
  private int descriptionLength;
  private String description;

  public String getThemeItemId() {
    return themeItemId;
  }

  public void setThemeItemId(String themeItemId) {
    this.themeItemId = themeItemId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getThemeType() {
    return themeType;
  }

  public void setThemeType(String themeType) {
    this.themeType = themeType;
  }

  public String getDesigner() {
    return designer;
  }

  public void setDesigner(String designer) {
    this.designer = designer;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public String getCover() {
    return cover;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public String getThemeUri() {
    return themeUri;
  }

  public void setThemeUri(String themeUri) {
    this.themeUri = themeUri;
  }

  public List<String> getPreviewImageUris() {
    return previewImageUris;
  }

  public void setPreviewImageUris(List<String> previewImageUris) {
    this.previewImageUris = previewImageUris;
  }

  public void setDescriptionLength(int description_length) {
    this.descriptionLength = description_length;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    // Null fields print as the text null, and the preview list prints through its own toString.
    return "ThemeItem [themeItemId=" + themeItemId + ", name=" + name + ", theme_type=" + themeType + ", designer=" + designer
        + ", author=" + author + ", version=" + version + ", update_time=" + updateTime
        + ", size=" + size + ", cover=" + cover + ", theme_uri=" + themeUri
        + ", preview_image_list_uris=" + previewImageUris + ", description_length=" + descriptionLength
        + ", description=" + description + "]";
  }

}
