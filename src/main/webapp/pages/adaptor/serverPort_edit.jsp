<%@ include file="/pages/common/header.jsp" %>
<h2>Edit server port adaptor</h2>
<c:set var="step" value="serverPort_edit"/><c:set var="okStep" value="serverPort_edit_ok"/>
<%@ include file="/pages/adaptor/serverPort_form.jspf" %>
<%@ include file="/pages/common/footer.jsp" %>
