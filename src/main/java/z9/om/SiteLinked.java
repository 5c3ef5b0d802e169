/*
 * Contract for objects linked to one Site through a getter and setter.
 */
package z9.om;

public interface SiteLinked {
  
  public Site getSite();
  
  public void setSite(Site site);
  

}
