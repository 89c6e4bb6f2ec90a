<%@ include file="/pages/common/header.jsp" %>
<h2>Add RPG call</h2>
<c:set var="step" value="create"/><c:set var="okStep" value="create_ok"/>
<%@ include file="/pages/rpgCall/form.jspf" %>
<%@ include file="/pages/common/footer.jsp" %>
