/*
 * Holds twenty-one string values, one per named icon slot: theme, launcherSetting, five
 * fetion-prefixed slots and fourteen slots from call to browser. Every field has a plain getter
 * and setter with no checks, so a slot left unset reads back as null. toString prints all
 * twenty-one for logging.
 */
package cn.com.synefen.theme.update.model.layout;

public class SpecialIcon {

  private String theme;
  private String launcherSetting;
  /**
   * The five fetion-prefixed slots are declared together here; fetionSettings belongs to this
   * group even though its getter and setter come after fileManager's.
   */
  private String fetionChat;
  private String fetionFriend;
  private String fetionBulkSms;
  private String fetionUserInfo;
  private String fetionSettings;
  /**
   * The fourteen slots from call to browser are independent, so setting one never clears or
   * changes another.
   */
  private String call;
  private String message;
  private String contacts;
  private String music;
  private String gallery;
  private String camera;
  private String clock;
  private String calendar;
  /**
   * settings is a separate slot from launcherSetting and fetionSettings; the three are stored and
   * set independently.
   */
  private String settings;
  private String map;
  private String email;
  private String calculator;
  private String fileManager;
  /**
   * browser is the last slot. Adding a slot means adding a field, its two accessors and a toString
   * entry, since nothing here walks the fields automatically.
   */
  private String browser;

  /**
   * Returns the stored reference unchanged; no default is substituted when the slot is unset.
   */
  public String getTheme() {
    return theme;
  }

  public void setTheme(String theme) {
    this.theme = theme;
  }

  public String getLauncherSetting() {
    return launcherSetting;
  }

  public void setLauncherSetting(String launcherSetting) {
    this.launcherSetting = launcherSetting;
  }

  public String getFetionChat() {
    return fetionChat;
  }

  public void setFetionChat(String fetionChat) {
    this.fetionChat = fetionChat;
  }

  public String getFetionFriend() {
    return fetionFriend;
  }

  public void setFetionFriend(String fetionFriend) {
    this.fetionFriend = fetionFriend;
  }

  public String getFetionBulkSms() {
    return fetionBulkSms;
  }

  public void setFetionBulkSms(String fetionBulkSms) {
    this.fetionBulkSms = fetionBulkSms;
  }

  public String getFetionUserInfo() {
    return fetionUserInfo;
  }

  public void setFetionUserInfo(String fetionUserInfo) {
    this.fetionUserInfo = fetionUserInfo;
  }

  public String getCall() {
    return call;
  }

  public void setCall(String call) {
    this.call = call;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getContacts() {
    return contacts;
  }

  public void setContacts(String contacts) {
    this.contacts = contacts;
  }

  public String getMusic() {
    return music;
  }

  public void setMusic(String music) {
    this.music = music;
  }

  public String getGallery() {
    return gallery;
  }

  public void setGallery(String gallery) {
    this.gallery = gallery;
  }

  public String getCamera() {
    return camera;
  }

  public void setCamera(String camera) {
    this.camera = camera;
  }

  public String getClock() {
    return clock;
  }

  public void setClock(String clock) {
    this.clock = clock;
  }

  public String getCalendar() {
    return calendar;
  }

  public void setCalendar(String calendar) {
    this.calendar = calendar;
  }

  public String getSettings() {
    return settings;
  }

  public void setSettings(String settings) {
    this.settings = settings;
  }

  public String getMap() {
    return map;
  }

  public void setMap(String map) {
    this.map = map;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getCalculator() {
    return calculator;
  }

  public void setCalculator(String calculator) {
    this.calculator = calculator;
  }

  public String getFileManager() {
    return fileManager;
  }

  public void setFileManager(String fileManager) {
    this.fileManager = fileManager;
  }

  public String getFetionSettings() {
    return fetionSettings;
  }

  public void setFetionSettings(String fetionSettings) {
    this.fetionSettings = fetionSettings;
  }

  public String getBrowser() {
    return browser;
  }

  public void setBrowser(String browser) {
    this.browser = browser;
  }

  @Override
  public String toString() {
    // Prints slots in declaration order, with fetionSettings right after fetionUserInfo, and shows
    // unset slots as null.
    return "SpecialIcon [theme=" + theme + ", launcherSetting=" + launcherSetting + ", fetionChat=" + fetionChat
        + ", fetionFriend=" + fetionFriend + ", fetionBulkSms=" + fetionBulkSms + ", fetionUserInfo=" + fetionUserInfo
        + ", fetionSettings=" + fetionSettings + ", call=" + call + ", message=" + message + ", contacts=" + contacts
        + ", music=" + music + ", gallery=" + gallery + ", camera=" + camera + ", clock=" + clock + ", callendar="
        + calendar + ", settins=" + settings + ", map=" + map + ", email=" + email + ", calculator=" + calculator
        + ", filemanager=" + fileManager + ", browser=" + browser + "]";
  }

}
