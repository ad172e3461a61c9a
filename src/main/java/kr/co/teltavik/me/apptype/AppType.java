/*
 * Links each app type to a string that toString returns and fromValue matches exactly; fromValue
 * returns null when nothing matches.
 */
package kr.co.teltavik.me.apptype;

public enum AppType {

  GOOGLE("ggstore"),
  ONESTORE("onestore"),
  FULL("full");

  private String value;

  AppType(String value) {
    this.value = value;
  }

  public static AppType fromValue(String value) {
    for(AppType type : AppType.values()) {
      if (type.toString().equals(value)) {
        return type;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return this.value;
  }

  /**
   * Builds a key=value string from toString, e.g. ONESTORE gives apptype=onestore, while GOOGLE
   * falls to default and gives apptype=ggstore.
   */
  public String getApiParam(){
    StringBuilder sb = new StringBuilder("apptype=");
    switch (this) {
      case ONESTORE:
        sb.append(AppType.ONESTORE);
        break;
      case FULL:
        sb.append(AppType.FULL);
        break;
      default:
        sb.append(AppType.GOOGLE);
    }
    return sb.toString();
  }

}
