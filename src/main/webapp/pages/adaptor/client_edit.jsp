<%@ include file="/pages/common/header.jsp" %>
<h2>Edit client adaptor</h2>
<c:set var="step" value="client_edit"/><c:set var="okStep" value="client_edit_ok"/>
<%@ include file="/pages/adaptor/client_form.jspf" %>
<%@ include file="/pages/common/footer.jsp" %>
