/*
 * Wraps the Struts action servlet with a session-timeout step and a menu-based access check before
 * each request is dispatched. Every GET or POST first sets the session's idle timeout from the
 * stored WEB_SESSION_TIMEOUT setting. It then looks at the container's authenticated principal and
 * at the menu string cached in the session under myMenu. When a menu is cached, the last path
 * segment of the request URL, minus .do, must appear in it, or the user is sent to error.jsp with
 * a userError message; login.do is let through. When no menu is cached yet, it is built through
 * Util.getMenu and stored with the user name and role list before dispatch.
 */
package id.co.zenlabex.shared;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.AppSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionServlet;

public class ZenlabexAction extends ActionServlet {
    private static final long serialVersionUID = 5206645546596454785L;

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        log.info("doGet");
        log.info("------------------------- BAYU ------------------------------");
        // call auto logout
        initSessionTimeout(request, response);

        // A null principal means the container has not authenticated this request; that case is
        // handled in the final else.
        String callerPrincipal = request.getUserPrincipal() != null ? request.getUserPrincipal().getName() : null;
        log.info("--------- callerPrincipal = " + callerPrincipal);

        if (callerPrincipal != null) {

            String menu = (String) request.getSession().getAttribute("myMenu");

            if (!Util.isNullOrEmpty(menu)) {

                log.info(" request.getRequestURL().toString()" + request.getRequestURL().toString());

                // Drops anything after the first ';' (such as ;jsessionid=...) and splits on '/',
                // so for .../app/userList.do;x=1 the last element is userList.do.
                String splitResults[] = request.getRequestURL().toString().split(";")[0].split("/");

                for (int i = 0; i < splitResults.length; i++)
                    log.info("splitResults ::" + splitResults[i]);

                String name = "";
                // login.do skips the menu check, so the login action stays reachable for every
                // user.
                if (!"login.do".equals(splitResults[(splitResults.length - 1)])) {
                    log.info("doget NOT equal....");

                    if (splitResults[(splitResults.length - 1)].endsWith(".do")) {
                        // Strips the three-character .do suffix: userList.do becomes userList; a
                        // segment without .do leaves name empty.
                        name = splitResults[(splitResults.length - 1)].substring(0, splitResults[(splitResults.length - 1)].length() - 3);
                    }
                    log.info("doget name from '' : " + name);
                    // To pass, the request needs either a non-empty action name or to have been
                    // reached by a servlet include, and the menu string must contain name.
                    // contains is a plain substring test, and an empty name is contained in any
                    // string, so an included request with no .do segment passes whenever a menu
                    // exists.
                    if ((name.length() > 0 || request.getAttribute("javax.servlet.include.request_uri") != null) && menu.contains(name)) {
                        super.doGet(request, response);
                    } else {

                        // The message is kept in the session so it survives the browser redirect
                        // to error.jsp, which arrives as a new request.
                        request.getSession().setAttribute("userError", "You don't have access");
                        response.sendRedirect("error.jsp");

                    }

                }

                else {
                    log.info("doget equal....");
                    super.doGet(request, response);
                }

            } else {
                log.info("masuk sini ya???");

                if (Util.isNullOrEmpty(menu)) {

                    ServletContext ctx = getServletContext();
                    PersistanceServiceInterface psiConfig = null;
                    try {
                        // A failure to get the DAO client is only printed, which leaves psiConfig
                        // null when it is passed to Util.getMenu.
                        psiConfig = ServiceUtil.getDaoClient(ctx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callerPrincipal = request.getUserPrincipal().getName();

                    // Fixed role list handed to Util.getMenu and kept in the session as
                    // objRoleCaller.
                    List objRoleCaller = new ArrayList();
                    objRoleCaller.add("mdwadmin");
                    objRoleCaller.add("epaymentadmin");

                    if (callerPrincipal != null) {
                        log.info("START MENU ZENLABEX ACTION");
                        String menu2 = Util.getMenu(psiConfig, request, callerPrincipal, objRoleCaller);
                        log.info("END MENU ZENLABEX ACTION");

                        // Caching the menu here means later requests in the same session take the
                        // URL check branch above instead of rebuilding the menu.
                        try {
                            HttpSession session = request.getSession();
                            session.setAttribute("login.user", callerPrincipal);
                            session.setAttribute("objRoleCaller", objRoleCaller);
                            session.setAttribute("myMenu", menu2);
                        } catch (Exception ex) {
                            log.info(ex);
                        }
                    }

                }

                super.doGet(request, response);
            }

        } else {
            log.info("MASUK ERROR ");

            // Without a principal, an earlier access failure recorded in the session sends the
            // user to the error page; otherwise the request is dispatched with no menu check.
            String error = (String) request.getSession().getAttribute("userError");

			if (!Util.isNullOrEmpty(error)) {

				response.sendRedirect("error.jsp");

			} else {
                log.info("doGet");

                super.doGet(request, response);
            }
        }

    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        log.info("doPost invoke zenlabex action");
        initSessionTimeout(request, response);

        String callerPrincipal = request.getUserPrincipal() != null ? request.getUserPrincipal().getName() : null;
        log.info("--------- callerPrincipal = " + callerPrincipal);
        if (callerPrincipal != null) {

            String menu = (String) request.getSession().getAttribute("myMenu");

            if (!Util.isNullOrEmpty(menu)) {
                String splitResults[] = request.getRequestURL().toString().split(";")[0].split("/");
                String name = "";
                if (!"login.do".equals(splitResults[(splitResults.length - 1)])) {
                    log.info("dopost NOT equal....");

                    if (splitResults[(splitResults.length - 1)].endsWith(".do")) {
                        name = splitResults[(splitResults.length - 1)].substring(0, splitResults[(splitResults.length - 1)].length() - 3);
                    }
                    log.info("dopost name from '' : " + name);
                    if ((name.length() > 0 || request.getAttribute("javax.servlet.include.request_uri") != null) && menu.contains(name)) {
                        // The Struts 1 ActionServlet routes both doGet and doPost to the same
                        // process method, so calling doGet here still handles the POST.
                        super.doGet(request, response);
                    } else {
                        request.getSession().setAttribute("userError", "You don't have access");
                        // Unlike doGet, the POST path forwards on the server instead of
                        // redirecting, so the original request and its attributes reach error.jsp.
                        getServletConfig().getServletContext().getRequestDispatcher("/error.jsp").forward(request,
                                response);
                    }
                }
                else {
                    log.info("dopost equal....");
                    super.doGet(request, response);
                }
            }
            else {
                log.info("masuk menu kosong==null");
                // Before building a menu, POST requires the session to already hold login.user;
                // only the menu-building branches set it, so a POST in a session where no menu was
                // ever built is forwarded to login.jsp.
                callerPrincipal = (String) request.getSession().getAttribute("login.user");
                if (callerPrincipal == null) {
                    log.info("MASUK sendRedirect after session user == null");

                    getServletConfig().getServletContext().getRequestDispatcher("/login.jsp").forward(request,
                            response);
                    return;
                }

                else {
                    if (Util.isNullOrEmpty(menu)) {
                        ServletContext ctx = getServletContext();
                        PersistanceServiceInterface psiConfig = null;
                        try {
                            psiConfig = ServiceUtil.getDaoClient(ctx);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        callerPrincipal = request.getUserPrincipal().getName();
                        log.info("callerPrincipal from" + callerPrincipal);
                        List objRoleCaller = new ArrayList();
                        objRoleCaller.add("mdwadmin");
                        objRoleCaller.add("epaymentadmin");

                        if (callerPrincipal != null) {
                            log.info("START MENU ZENLABEX ACTION");
                            String menu2 = Util.getMenu(psiConfig, request, callerPrincipal, objRoleCaller);
                            log.info("END MENU ZENLABEX ACTION");

                            try {
                                HttpSession session = request.getSession();
                                session.setAttribute("login.user", callerPrincipal);
                                session.setAttribute("objRoleCaller", objRoleCaller);
                                session.setAttribute("myMenu", menu2);
                            } catch (Exception ex) {
                                log.info(ex);
                            }
                        }
                    }
                }
                super.doPost(request, response);
            }
        } else {
            log.info("MASUK ERROR POST");
            String error = (String) request.getSession().getAttribute("userError");

			if (!Util.isNullOrEmpty(error)) {
                getServletConfig().getServletContext().getRequestDispatcher("/error.jsp").forward(request, response);
            } else {
                log.info("doPost");
                super.doPost(request, response);
            }

            return;
        }
    }

    /**
     * Called first by doGet and doPost, with getSession(true), so every request leaves with a
     * session and a refreshed timeout; the setting is read through the DAO on every call, not only
     * when the session is new.
     */
    public void initSessionTimeout(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException {
        HttpSession session = request.getSession(true);
        log.info("request.getRequestURL() = " + request.getRequestURL().toString());
        log.info("request.getRequestURI() = " + request.getRequestURI().toString());
        log.info("request.getRemoteAddr()) = " + request.getRemoteAddr().toString());
        ServletContext ctx = getServletContext();
        try {
            {
                log.info("-------------------------------------------- session is new");

                PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
                AppSetting appSetting = (AppSetting) psiEpay.queryById("hibernate-mwapp.cfg.xml", "AppSetting",
                        "WEB_SESSION_TIMEOUT", null);

                if (appSetting == null) // default of 540 seconds when not configured
                {
                    appSetting = new AppSetting();
                    appSetting.setCode("WEB_SESSION_TIMEOUT");
                    appSetting.setDescription("WEB_SESSION_TIMEOUT");
                    appSetting.setSettingValue("540");
                }

                log.info("WEB_SESSION_TIMEOUT [][][][][]" + BeanUtil.dumpBean(appSetting));

                if (appSetting == null)
                    throw new RuntimeException("There is no WEB_SESSION_TIMEOUT in application setting");
                // The session lives 60 seconds past the configured value: the default 540 gives
                // setMaxInactiveInterval(600). A non-numeric setting makes parseInt throw, and
                // that exception reaches the catch below.
                int delay = 60; // seconds
                session.setMaxInactiveInterval(Integer.parseInt(appSetting.getSettingValue()) + delay);

                // The request attribute carries the configured value without the extra 60 seconds.
                request.setAttribute("WEB_SESSION_TIMEOUT", appSetting.getSettingValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
