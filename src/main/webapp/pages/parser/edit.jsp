<%@ include file="/pages/common/header.jsp" %>
<h2>Edit parser</h2>
<c:set var="step" value="edit"/><c:set var="okStep" value="edit_ok"/>
<%@ include file="/pages/parser/form.jspf" %>
<%@ include file="/pages/common/footer.jsp" %>
