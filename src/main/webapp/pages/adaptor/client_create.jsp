<%@ include file="/pages/common/header.jsp" %>
<h2>Add client adaptor</h2>
<c:set var="step" value="client_create"/><c:set var="okStep" value="create_client_ok"/>
<%@ include file="/pages/adaptor/client_form.jspf" %>
<%@ include file="/pages/common/footer.jsp" %>
