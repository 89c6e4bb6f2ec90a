package id.co.zenlabex.shared;

/**
 * The biller-group helpers: the group list and the descendant check stand in RekonConfigUtil.
 */
public class BillerGroupUtil extends RekonConfigUtil {
}
