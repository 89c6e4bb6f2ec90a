<%@ include file="/pages/common/header.jsp" %>
<h2>Add parser</h2>
<c:set var="step" value="create"/><c:set var="okStep" value="create_ok"/>
<%@ include file="/pages/parser/form.jspf" %>
<%@ include file="/pages/common/footer.jsp" %>
