<%@ include file="/pages/rekonConfig/create_reconAction.jsp" %>
