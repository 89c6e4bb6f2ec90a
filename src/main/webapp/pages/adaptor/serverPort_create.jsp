<%@ include file="/pages/common/header.jsp" %>
<h2>Add server port adaptor</h2>
<c:set var="step" value="serverPort_create"/><c:set var="okStep" value="create_serverPort_ok"/>
<%@ include file="/pages/adaptor/serverPort_form.jspf" %>
<%@ include file="/pages/common/footer.jsp" %>
