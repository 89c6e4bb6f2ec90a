package id.co.zenlabex.service.as400;

/**
 * The client of the AS400 database.
 */
public class AS400ServiceInterface {
}
