<%@ include file="/pages/rekonConfig/create_reconProcess.jsp" %>
